// Server stand-in for the app's backend (which can't be had): the featured tab, the top five, activities (entries and votes), topic pages and the topic list.
package com.melmezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Featured {
    static void register() {
        Server.on("video_article/newGetBanner", Featured::newGetBanner);
        Server.on("video_article/topic", Featured::topic);
        Server.on("video_article/all_topic", r -> Content.array(r.c.topics.values(), r.c::json));
        Server.on("activity/detail", Featured::detail);
        Server.on("activity/partakeList", Featured::partakeList);
        Server.on("activity/vote", Featured::vote);
        Server.on("activity/create", Featured::create);
    }

    static Object newGetBanner(Req r) {
        return Content.array(r.c.banners.getOrDefault("featured", new ArrayList<>()), r.c::json);
    }

    // The five posts with the most lights (newest first among equals); sort is the 1-based rank.
    static Object topic(Req r) {
        Store.User v = r.viewer();
        Content.Topic t = r.c.topics.get(r.need("topic_id", "缺少话题"));
        if (t == null) throw Req.fail("话题不存在");
        JsonObject o = r.c.json(t);
        o.add("list", Content.array(Content.page(r, r.c.posts(p -> t.id.equals(p.topic_id)), 10), p -> r.c.json(p, v)));
        return o;
    }

    static Content.Activity activity(Req r) {
        Content.Activity a = r.c.activities.get(r.need("activity_id", "缺少活动"));
        if (a == null) throw Req.fail("活动不存在");
        return a;
    }

    static void running(Content.Activity a) {
        long now = Long.parseLong(Store.now());
        if (now < a.start_time) throw Req.fail("活动尚未开始");
        if (now >= a.end_time) throw Req.fail("活动已结束");
    }

    static Object detail(Req r) {
        Store.User v = r.viewer();
        JsonArray a = new JsonArray();
        a.add(r.c.json(activity(r), v));
        return a;
    }

    // The entries ranked by votes, and the viewer's own entry (is_partake 0 when there is none).
    static Object partakeList(Req r) {
        Store.User v = r.viewer();
        Content.Activity a = activity(r);
        Content.Partake own = r.c.partake(a, v);
        JsonObject o = new JsonObject();
        o.add("own", own != null ? r.c.json(own, v) : v != null ? r.c.user(v.user_id, new JsonObject()) : new JsonObject());
        if (own == null) o.getAsJsonObject("own").addProperty("is_partake", 0);
        o.add("partake_list", Content.array(Content.page(r, r.c.ranking(a), 6), p -> r.c.json(p, v)));
        return o;
    }

    static Object vote(Req r) {
        Store.User u = r.user();
        Content.Partake p = r.c.partakes.get(r.need("partake_id", "缺少参赛作品"));
        if (p == null) throw Req.fail("参赛作品不存在");
        running(r.c.activities.get(p.activity_id));
        if (!r.c.vote(p, u)) throw Req.fail("今日已投过该用户了!");
        return new JsonObject();
    }

    // An entry is a post (video_article) joined to the activity; one per user and activity.
    static Object create(Req r) {
        Store.User u = r.user();
        Content.Activity a = activity(r);
        running(a);
        if (r.c.partake(a, u) != null) throw Req.fail("您已参加过该活动");
        String video = r.need("video_url", "缺少视频"), image = r.need("image_url", "缺少封面");
        Content.Post p = r.c.createPost(u, video, image, r.p("message"), r.p("video_id"), null, r.p("at_users"));
        JsonObject o = new JsonObject();
        o.addProperty("partake_id", r.c.join(a, u, p).id);
        o.addProperty("video_article_id", p.id);
        return o;
    }
}
