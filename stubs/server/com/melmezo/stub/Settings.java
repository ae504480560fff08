// Server stand-in for the app's backend (which can't be had): feedback and the two 投稿 submissions, stored for review.
package com.melmezo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

public class Settings {
    static void register() {
        Server.on("feedback/create", Settings::feedback);
        Server.on("user/recommenMyself", Settings::recommendMyself);
        Server.on("user/recommendMaterial", Settings::recommendMaterial);
        Server.stub("submissions", Settings::submissions);
    }

    static Object feedback(Req r) {
        r.need("feedback_content", "请输入反馈内容");
        r.need("feedback_phone", "请输入手机号");
        String picture = r.p("feedback_picture");
        if (picture != null && !r.s.files.containsKey(picture)) throw Req.fail("图片不存在");
        r.c.submit("feedback", r.viewer(), r.params);
        return new JsonObject();
    }

    static Object recommendMyself(Req r) {
        Store.User u = r.user();
        r.need("true_name", "请输入真实姓名");
        r.need("email", "请输入邮箱");
        r.need("story", "请介绍一下你自己");
        r.c.submit("recommenMyself", u, r.params);
        return new JsonObject();
    }

    static Object recommendMaterial(Req r) {
        Store.User u = r.user();
        r.need("video_info", "请输入视频地址");
        r.need("reason", "请填写推荐理由");
        r.c.submit("recommendMaterial", u, r.params);
        return new JsonObject();
    }

    // Stub only (for tests, GET /stub/submissions): the caller's stored submissions of a kind (feedback, recommenMyself, recommendMaterial).
    static Object submissions(Req r) {
        Store.User u = r.user();
        JsonArray a = new JsonArray();
        for (Map<String, String> m : r.c.submissions.getOrDefault(r.need("kind", "缺少类型"), new ArrayList<>()))
            if (u.user_id.equals(m.get("user_id"))) a.add(new Gson().toJsonTree(m));
        return a;
    }
}
