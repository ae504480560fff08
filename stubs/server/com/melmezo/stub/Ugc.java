// Server stand-in for the app's backend (which can't be had): the follow feed, a post's detail, likes, shares, deletes, follows and reports.
package com.melmezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

public class Ugc {
    static void register() {
        Server.on("user/dynamic", Ugc::dynamic);
        Server.on("video_article/detail", Ugc::detail);
        Server.on("video_article/light", Ugc::light);
        Server.on("video_article/share", Ugc::share);
        Server.on("video_article/delete", Ugc::delete);
        Server.on("user/focususer", Ugc::focususer);
        Server.on("report/create", Ugc::report);
        Server.stub("reports", Ugc::reports);
    }

    static Content.Post post(Req r) {
        Content.Post p = r.c.posts.get(r.need("article_id", "缺少视频"));
        if (p == null) throw Req.fail("该视频已被删除");
        return p;
    }

    static Object dynamic(Req r) {
        Store.User v = r.viewer();
        return Content.array(Content.page(r, r.c.feed(v), 10), p -> r.c.json(p, v));
    }

    static Object detail(Req r) {
        Store.User v = r.viewer();
        Content.Post p = r.c.posts.get(r.need("article_id", "缺少视频"));
        if (p == null) return JsonNull.INSTANCE;
        JsonObject o = r.c.json(p, v);
        o.add("commentList", Content.array(Content.page(r, r.c.comments(Content.VIDEO_COMMENT, p.id), 6), c -> r.c.json(c, v)));
        return o;
    }

    static Object light(Req r) {
        Store.User u = r.user();
        JsonObject o = new JsonObject();
        o.addProperty("is_light", r.c.light(post(r), u) ? 1 : 0);
        return o;
    }

    static Object share(Req r) {
        Content.Post p = post(r);
        p.share_num++;
        JsonObject o = new JsonObject();
        o.addProperty("share_num", p.share_num);
        return o;
    }

    static Object delete(Req r) {
        Store.User u = r.user();
        Content.Post p = post(r);
        if (!p.user_id.equals(u.user_id)) throw Req.fail("只能删除自己的视频");
        r.c.deletePost(p);
        return new JsonObject();
    }

    static Object focususer(Req r) {
        Store.User u = r.user();
        Store.User to = r.s.users.get(r.need("user_id", "缺少用户"));
        if (to == null) throw Req.fail("该用户不存在");
        if (to == u) throw Req.fail("不能关注自己");
        JsonObject o = new JsonObject();
        o.addProperty("is_focus", r.s.toggleFollow(u, to) ? 1 : 0);
        return o;
    }

    static Object report(Req r) {
        Store.User u = r.user();
        post(r);
        r.need("report_reason", "请选择举报原因或填写说明");
        r.c.submit("report", u, r.params);
        return new JsonObject();
    }

    // Stub only (for tests, GET /stub/reports): the viewer's reports on a post, as their report_reason texts.
    static Object reports(Req r) {
        Store.User u = r.user();
        JsonArray a = new JsonArray();
        for (Map<String, String> m : r.c.submissions.getOrDefault("report", new ArrayList<>()))
            if (u.user_id.equals(m.get("user_id")) && m.get("article_id").equals(r.p("article_id"))) a.add(m.get("report_reason"));
        return a;
    }
}
