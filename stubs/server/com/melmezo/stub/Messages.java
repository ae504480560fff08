// Server stand-in for the app's backend (which can't be had): the news of follows, likes, comments and @, and the system messages; reading marks them read.
package com.melmezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melmezo.stub.Store.User;

import java.util.List;

public class Messages {
    static void register() {
        Server.on("user/news", Messages::news);
        Server.on("user/getSystemMessage", Messages::systemMessages);
        Server.on("user/getUnreadSystemMesg", Messages::unreadSystemMessages);
    }

    // One kind (type 0 follows, 1 likes, 2 comments, 3 @), newest first.
    static Object news(Req r) {
        User u = r.user();
        List<Content.News> l = Content.page(r, r.c.inbox(u, r.p("type")), 10);
        JsonArray a = Content.array(l, n -> r.c.json(n, u));
        for (Content.News n : l) n.read = true;
        return a;
    }

    static Object systemMessages(Req r) {
        User u = r.user();
        List<Content.Notice> l = Content.newest(r.c.notices.values());
        JsonArray a = Content.array(l, n -> r.c.json(n, u));
        for (Content.Notice n : l) n.readers.add(u.user_id);
        return a;
    }

    static Object unreadSystemMessages(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("unread_count", r.c.unreadNotices(r.user()));
        return o;
    }
}
