// Server stand-in for the app's backend (which can't be had): comments of the four families, the @ picker's follow list, a post's likers, following.
package com.melmezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melmezo.stub.Content.Comment;
import com.melmezo.stub.Content.Item;
import com.melmezo.stub.Content.Post;
import com.melmezo.stub.Store.User;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Comments {
    // family (controller) -> the request field that names the commented item.
    static final String[][] FAMILIES = {{Content.VIDEO_COMMENT, "article_id"}, {Content.MATERIAL_COMMENT, "video_id"},
            {Content.LONG_VIDEO_COMMENT, "long_video_id"}, {Content.PICTURES_COMMENT, "pictures_id"}};
    static final String BOUNDS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝", LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    static void register() {
        for (String[] f : FAMILIES) {
            Server.on(f[0] + "/list", r -> list(r, f[0], f[1]));
            Server.on(f[0] + "/create", r -> create(r, f[0], f[1]));
            Server.on(f[0] + "/light", r -> light(r, f[0]));
            Server.on(f[0] + "/delete", r -> delete(r, f[0]));
        }
        Server.on("video_comment/followUser", r -> atList(r, null));
        Server.on("video_comment/searchFollowUser", r -> atList(r, r.need("nickname", "请输入昵称")));
        Server.on("video_article/lightUserList", Comments::lightUserList);
    }

    static Object list(Req r, String family, String key) {
        User v = r.viewer();
        return Content.array(Content.page(r, r.c.comments(family, r.p(key)), 10), c -> r.c.json(c, v));
    }

    static Object create(Req r, String family, String key) {
        User u = r.user();
        Item parent = r.c.item(family, r.p(key));
        if (parent == null) throw Req.fail("内容不存在或已删除");
        String content = r.need("content", "请输入评论内容");
        return r.c.json(r.c.comment(family, parent, u, content, r.p("comment_id"), r.p("at_users"), r.i("score", 0)), u);
    }

    static Comment comment(Req r, String family) {
        Comment c = r.c.comments.get(r.need("comment_id", "缺少评论"));
        if (c == null || !c.family.equals(family)) throw Req.fail("评论不存在或已删除");
        return c;
    }

    static Object light(Req r, String family) {
        User u = r.user();
        Comment c = comment(r, family);
        r.c.light(c, u);
        return r.c.json(c, u);
    }

    static Object delete(Req r, String family) {
        User u = r.user();
        Comment c = comment(r, family);
        if (!c.user_id.equals(u.user_id)) throw Req.fail("只能删除自己的评论");
        r.c.deleteComment(c);
        return new JsonObject();
    }

    // The viewer's follows (matching the keyword, if any) as AtEntity rows; f_py is the A-Z index letter.
    static Object atList(Req r, String keyword) {
        JsonArray a = new JsonArray();
        for (String id : r.s.following(r.user())) {
            User f = r.s.users.get(id);
            if (keyword != null && !f.nickname.toLowerCase().contains(keyword.toLowerCase())) continue;
            JsonObject o = r.c.user(id, new JsonObject());
            o.addProperty("rid", id);
            o.addProperty("f_py", initial(f.nickname));
            a.add(o);
        }
        return a;
    }

    static String initial(String name) {
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        if (c >= 'A' && c <= 'Z') return String.valueOf(c);
        if (c < '\u4e00' || c > '\u9fa5') return "#";
        Collator k = Collator.getInstance(Locale.CHINA);
        String l = "A";
        for (int i = 0; i < BOUNDS.length(); i++) if (k.compare(String.valueOf(c), BOUNDS.substring(i, i + 1)) >= 0) l = LETTERS.substring(i, i + 1);
        return l;
    }

    static Object lightUserList(Req r) {
        User v = r.user();
        Post p = r.c.posts.get(String.valueOf(r.p("article_id")));
        List<String> ids = p == null ? new ArrayList<>() : new ArrayList<>(p.lights);
        return Content.array(Content.page(r, ids, 10), id -> r.s.json(r.s.users.get(id), v));
    }
}
