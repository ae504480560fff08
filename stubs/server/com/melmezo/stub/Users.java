// Server stand-in for the app's backend (which can't be had): accounts, login, SMS codes and suggested follows; the stub-only
// requests /stub/sms (the SMS code sent to a phone) and /stub/resets (how many password-reset mails an account asked for).
package com.melmezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;

public class Users {
    static void register() {
        Server.on("user/login", Users::login);
        Server.on("user/thirdparty", Users::thirdparty);
        Server.on("user/register", Users::register);
        Server.on("sms/send", Users::smsSend);
        Server.on("user/checkSms", Users::checkSms);
        Server.on("user/existCheck", Users::existCheck);
        Server.on("sms/login", Users::smsLogin);
        Server.on("user/resetPassword", Users::resetPassword);
        Server.on("user/sendPassword", Users::sendPassword);
        Server.on("user/modifyPassword", Users::modifyPassword);
        Server.on("user/modifyPhone", Users::modifyPhone);
        Server.on("user/modifyInformation", Users::modifyInformation);
        Server.on("user/logout", Users::logout);
        Server.on("user/getVersion", Users::getVersion);
        Server.on("user/vipusers", Users::vipusers);
        Server.on("user/confirmFocus", Users::confirmFocus);
        Server.stub("sms", r -> r.s.smsCode(r.p("phone"), r.i("type", 0)));
        Server.stub("resets", r -> String.valueOf(Collections.frequency(r.s.resetRequests, r.p("phone"))));
    }

    static Store.User account(Req r) {
        Store.User u = r.s.byAccount(r.need("phone", "请输入手机号或邮箱"));
        if (u == null) throw Req.fail("该账号未注册");
        return u;
    }

    static Object login(Req r) {
        Store.User u = account(r);
        if (u.password == null || !u.password.equals(r.p("password"))) throw Req.fail("密码错误");
        return r.s.login(u);
    }

    static Object thirdparty(Req r) {
        String source = r.need("source", "缺少登录平台"), id = r.need("source_id", "缺少第三方账号");
        for (Store.User u : r.s.users.values())
            if (source.equals(u.source) && id.equals(u.source_id)) return r.s.login(u);
        Store.User u = new Store.User();
        u.source = source;
        u.source_id = id;
        u.nickname = r.p("nickname");
        u.avatar = r.p("avatar");
        u.illegal = u.nickname != null && r.s.byNickname(u.nickname) == null ? 1 : 0;
        return r.s.login(r.s.add(u));
    }

    static void checkNickname(Req r, String nickname, Store.User self) {
        if (nickname.length() > 16) throw Req.fail("昵称不能超过16个字");
        Store.User other = r.s.byNickname(nickname);
        if (other != null && other != self) throw Req.fail("该昵称已被使用");
    }

    static Object register(Req r) {
        String phone = r.need("phone", "请输入手机号或邮箱");
        String nickname = r.need("nickname", "请输入昵称");
        String password = r.need("password", "请输入密码");
        if (r.s.byAccount(phone) != null) throw Req.fail("该账号已注册");
        checkNickname(r, nickname, null);
        if (!phone.contains("@")) r.s.checkSms(phone, 0, r.p("verify_code"), true);
        Store.User u = new Store.User();
        u.phone = phone;
        u.password = password;
        u.nickname = nickname;
        u.avatar = r.p("avatar");
        u.sex = r.i("sex", 0);
        return r.s.login(r.s.add(u));
    }

    static Object smsSend(Req r) {
        String phone = r.need("phone", "请输入手机号");
        int type = r.i("type", 0);
        boolean known = r.s.byAccount(phone) != null;
        if (type == 1 && !known) throw Req.fail("该手机号未注册");
        if (type != 1 && known) throw Req.fail("该手机号已注册");
        System.out.println("[stub] sms " + phone + " type " + type + ": " + r.s.newSms(phone, type));
        return new JsonObject();
    }

    static Object checkSms(Req r) {
        r.s.checkSms(r.need("phone", "请输入手机号"), 0, r.p("verify_code"), false);
        return new JsonObject();
    }

    static Object existCheck(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("is_exist", r.s.byAccount(r.need("phone", "请输入邮箱")) == null ? "0" : "1");
        return o;
    }

    static Object smsLogin(Req r) {
        Store.User u = account(r);
        r.s.checkSms(u.phone, 1, r.p("verify_code"), true);
        return r.s.login(u);
    }

    static Object resetPassword(Req r) {
        Store.User u = r.user();
        u.password = r.need("new_password", "请输入新密码");
        return r.s.login(u);
    }

    static Object sendPassword(Req r) {
        r.s.resetRequests.add(account(r).phone);
        return new JsonObject();
    }

    static Object modifyPassword(Req r) {
        Store.User u = account(r);
        if (u.password == null || !u.password.equals(r.p("password"))) throw Req.fail("原密码错误");
        u.password = r.need("new_password", "请输入新密码");
        return r.s.login(u);
    }

    static Object modifyPhone(Req r) {
        Store.User u = r.user();
        String phone = r.need("new_phone", "请输入手机号");
        if (r.s.byAccount(phone) != null) throw Req.fail("该手机号已注册");
        r.s.checkSms(phone, 2, r.p("verify_code"), true);
        u.phone = phone;
        JsonObject o = new JsonObject();
        o.addProperty("access_token", u.token);
        return o;
    }

    static Object modifyInformation(Req r) {
        Store.User u = r.user();
        String nickname = r.need("nickname", "请输入昵称");
        checkNickname(r, nickname, u);
        u.nickname = nickname;
        if (r.p("avatar") != null) u.avatar = r.p("avatar");
        if (r.p("website") != null) u.website = r.p("website");
        if (r.p("desc") != null) u.desc = r.p("desc");
        u.sex = r.i("sex", u.sex);
        u.illegal = 1;
        return new JsonObject();
    }

    static Object logout(Req r) {
        r.s.logout(r.user());
        return new JsonObject();
    }

    static Object getVersion(Req r) {
        return r.s.seed.has("version") ? r.s.seed.get("version") : new JsonObject();
    }

    static Object vipusers(Req r) {
        Store.User viewer = r.viewer();
        JsonArray a = new JsonArray();
        for (Store.User u : r.s.users.values()) if (u.vip == 1 && u != viewer) a.add(r.s.json(u, viewer));
        return a;
    }

    static Object confirmFocus(Req r) {
        Store.User u = r.user();
        for (String id : String.valueOf(r.p("user_ids")).split(",")) {
            Store.User f = r.s.users.get(id.trim());
            if (f != null) r.s.follow(u, f);
        }
        u.is_first = 0;
        return new JsonObject();
    }
}
