// Server stand-in for the app's backend (which can't be had): live rooms (open, list, the users in one, close) and anchor applications.
package com.melmezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melmezo.stub.Store.User;

import java.util.ArrayList;
import java.util.List;

public class Lives {
    static void register() {
        Server.on("live/createLive", Lives::create);
        Server.on("live/closeLive", Lives::close);
        Server.on("user/getRooms", Lives::rooms);
        Server.on("user/getRoomUsers", Lives::roomUsers);
        Server.on("live/applyLive", Lives::apply);
    }

    // A room of the caller's (an open one of theirs ends first), its cover an uploaded file; pushUrl and play on the stand-in's host.
    static Object create(Req r) {
        User u = r.user();
        String image = r.need("image_url", "请上传直播封面");
        if (!r.s.files.containsKey(image)) throw Req.fail("封面不存在");
        return r.c.json(r.c.openLive(u, image, r.need("description", "请输入标题"), r.p("address")));
    }

    static Object close(Req r) {
        User u = r.user();
        if (r.c.live(u) == null) throw Req.fail("当前没有进行中的直播");
        r.c.closeLive(u);
        return new JsonObject();
    }

    // The open rooms, newest first.
    static Object rooms(Req r) {
        List<Content.Live> l = new ArrayList<>();
        for (Content.Live live : Content.newest(r.c.lives.values())) if (live.status == 1) l.add(live);
        return Content.array(l, r.c::json);
    }

    // Nothing makes a user join a room, so an open room's users are its owner.
    static Object roomUsers(Req r) {
        Content.Live live = r.c.lives.get(r.need("room_id", "缺少直播间"));
        if (live == null || live.status != 1) throw Req.fail("直播已结束");
        JsonArray a = new JsonArray();
        a.add(r.c.user(live.user_id, new JsonObject()));
        return a;
    }

    // One application per user, stored for review.
    static Object apply(Req r) {
        User u = r.user();
        r.need("true_name", "请输入真实姓名");
        r.need("phone", "请输入手机号");
        r.need("id_card", "请输入身份证号");
        r.need("content", "请填写申请内容");
        if (r.c.submitted("applyLive", u)) throw Req.fail("您已提交过申请，请等待审核");
        r.c.submit("applyLive", u, r.params);
        return new JsonObject();
    }
}
