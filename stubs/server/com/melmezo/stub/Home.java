// Server stand-in for the app's backend (which can't be had): the home screen's feed (banners, recommended long videos and albums, top posts) and unread counts.
package com.melmezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Home {
    static void register() {
        Server.on("user/getUnreadCount", Home::unreadCount);
        Server.on("video/getBanner", r -> Content.array(r.c.banners.getOrDefault("video", new ArrayList<>()), r.c::json));
        Server.on("long_video/recomment_long_video", Home::recommendLongVideos);
        Server.on("Pictures/recomment_pictures", r -> Content.array(Content.newest(r.c.albums.values()), a -> r.c.json(a, r.viewer())));
        Server.on("video_article/top_articles", Home::topArticles);
    }

    static Object unreadCount(Req r) {
        Store.User u = r.user();
        JsonObject o = new JsonObject();
        int fans = r.c.unread(u, Content.FOLLOW), lights = r.c.unread(u, Content.LIGHT), comments = r.c.unread(u, Content.COMMENT);
        int ats = r.c.unread(u, Content.AT), notices = r.c.unreadNotices(u);
        o.addProperty("fan_count", fans);
        o.addProperty("light_count", lights);
        o.addProperty("comment_count", comments);
        o.addProperty("at_count", ats);
        o.addProperty("systemMessage_count", notices);
        o.addProperty("sum_count", fans + lights + comments + ats + notices);
        return o;
    }

    // Newest first by create_time.
    static Object recommendLongVideos(Req r) {
        List<Content.LongVideo> l = Content.newest(r.c.longVideos.values());
        l.sort(Comparator.comparingLong(v -> -Long.parseLong(v.create_time)));
        return Content.array(l, v -> r.c.json(v, r.viewer()));
    }

    // The five posts with the most lights (newest first among equals); sort = the rank.
    static Object topArticles(Req r) {
        List<Content.Post> l = r.c.posts(p -> true);
        l.sort(Comparator.comparingInt(p -> -p.lights.size()));
        JsonArray a = new JsonArray();
        for (Content.Post p : Content.page(l, 0, 5)) {
            JsonObject o = r.c.json(p, r.viewer());
            o.addProperty("sort", a.size() + 1);
            a.add(o);
        }
        return a;
    }
}
