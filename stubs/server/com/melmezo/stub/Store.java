// Server stand-in for the app's backend (which can't be had): the in-memory state, seeded from seed.json.
package com.melmezo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
    public static class User {
        String user_id, phone, password, source, source_id, token, nickname, avatar, desc, website, create_time;
        int vip, sex, light_sum, illegal = 1, is_first = 1;
    }

    public static class Media {
        final byte[] data;
        final String type;

        Media(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    final JsonObject seed;
    final Content c;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Set<String>> follows = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();
    final Map<String, Media> files = new HashMap<>();
    final List<String> resetRequests = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    int nextId = 1;

    Store(String seedFile) throws IOException {
        seed = new JsonParser().parse(Files.readString(Paths.get(seedFile))).getAsJsonObject();
        seedMedia(seed);
        if (seed.has("users")) for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = add(new Gson().fromJson(e, User.class));
            u.is_first = 0;
        }
        c = new Content(this, seed);
    }

    void seedMedia(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) seedMedia(c.getValue());
        else if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) seedMedia(c);
        else if (e.isJsonPrimitive() && e.getAsString().startsWith("/application/") && !files.containsKey(e.getAsString())) {
            Media m = Uploads.generate(e.getAsString());
            if (m != null) files.put(e.getAsString(), m);
        }
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    User add(User u) {
        u.user_id = String.valueOf(nextId++);
        u.create_time = now();
        users.put(u.user_id, u);
        return u;
    }

    User byAccount(String phone) {
        for (User u : users.values()) if (phone.equalsIgnoreCase(u.phone)) return u;
        return null;
    }

    User byNickname(String nickname) {
        for (User u : users.values()) if (nickname.equals(u.nickname)) return u;
        return null;
    }

    JsonObject login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u.user_id);
        JsonObject o = json(u, null);
        o.addProperty("access_token", u.token);
        o.addProperty("account_status", 1);
        return o;
    }

    void logout(User u) {
        tokens.remove(u.token);
        u.token = null;
    }

    String newSms(String phone, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + 600000)});
        return code;
    }

    String smsCode(String phone, int type) {
        String[] c = sms.get(phone + "|" + type);
        return c == null || Long.parseLong(c[1]) < System.currentTimeMillis() ? null : c[0];
    }

    void checkSms(String phone, int type, String code, boolean use) {
        if (code == null || !code.equals(smsCode(phone, type))) throw Req.fail("验证码错误或已过期");
        if (use) sms.remove(phone + "|" + type);
    }

    Set<String> following(User u) {
        return follows.computeIfAbsent(u.user_id, k -> new LinkedHashSet<>());
    }

    boolean follows(User a, User b) {
        return a != null && following(a).contains(b.user_id);
    }

    List<User> fans(User u) {
        List<User> l = new ArrayList<>();
        for (User f : users.values()) if (follows(f, u)) l.add(f);
        return l;
    }

    boolean follow(User a, User b) {
        boolean added = !a.user_id.equals(b.user_id) && following(a).add(b.user_id);
        if (added) c.news(Content.FOLLOW, a, b.user_id, null, "关注了你", null);
        return added;
    }

    boolean toggleFollow(User a, User b) {
        if (follow(a, b)) return true;
        following(a).remove(b.user_id);
        return false;
    }

    JsonObject json(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.parseInt(u.user_id));
        o.addProperty("user_id", u.user_id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        o.addProperty("vip", u.vip);
        o.addProperty("desc", u.desc);
        o.addProperty("website", u.website);
        o.addProperty("sex", u.sex);
        o.addProperty("fans_count", fans(u).size());
        o.addProperty("concern_count", following(u).size());
        o.addProperty("light_sum", u.light_sum + c.lightsReceived(u));
        o.addProperty("videosCount", c.posts(u).size());
        o.addProperty("illegal", u.illegal);
        o.addProperty("is_first", u.is_first);
        o.addProperty("create_time", u.create_time);
        int focus = follows(viewer, u) ? 1 : 0;
        o.addProperty("is_focus", focus);
        o.addProperty("type", focus == 1 && follows(u, viewer) ? 2 : focus);
        return o;
    }
}
