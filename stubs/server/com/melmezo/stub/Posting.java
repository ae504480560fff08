// Server stand-in for the app's backend (which can't be had): posting a video_article (video_article/create), and the stub-only /stub/posts (a user's posts) for tests.
package com.melmezo.stub;

import com.google.gson.JsonObject;

public class Posting {
    static void register() {
        Server.on("video_article/create", Posting::create);
        Server.stub("posts", Posting::posts);
    }

    static Object create(Req r) {
        Store.User u = r.user();
        String video = r.need("video_url", "请上传视频"), image = r.need("image_url", "请上传封面");
        String material = r.p("video_id"), topic = r.p("topic_id");
        if (material != null && !r.c.materials.containsKey(material)) throw Req.fail("素材不存在");
        if (topic != null && !r.c.topics.containsKey(topic)) throw Req.fail("话题不存在");
        Content.Post p = r.c.createPost(u, video, image, r.p("message"), material, topic, r.p("at_users"));
        JsonObject o = new JsonObject();
        o.addProperty("video_article_id", p.id);
        o.addProperty("image_url", p.video_image);
        return o;
    }

    static Object posts(Req r) {
        Store.User u = r.s.users.get(r.need("user_id", "缺少用户"));
        if (u == null) throw Req.fail("用户不存在");
        return Content.array(r.c.posts(u), p -> r.c.json(p, null));
    }
}
