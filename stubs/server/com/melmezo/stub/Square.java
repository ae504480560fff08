// Server stand-in for the app's backend (which can't be had): the square (banners, hot users, recommended posts), recommended users and the star list.
package com.melmezo.stub;

import com.google.gson.JsonObject;
import com.melmezo.stub.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class Square {
    static void register() {
        Server.on("video_article/getbanner", r -> Content.array(r.c.banners.getOrDefault("square", new ArrayList<>()), r.c::json));
        Server.on("user/hotUsers", Square::hotUsers);
        Server.on("video_article/recomment_video_article", Square::recommendPosts);
        Server.on("user/recommendUsers", Square::recommendUsers);
        Server.on("user/mvpUsers", Square::mvpUsers);
    }

    // The users that pass, most lights received first.
    static List<User> ranked(Req r, Predicate<User> which) {
        List<User> l = new ArrayList<>();
        for (User u : r.s.users.values()) if (which.test(u)) l.add(u);
        l.sort(Comparator.comparingInt(u -> -(u.light_sum + r.c.lightsReceived(u))));
        return l;
    }

    // Eight other users, most fans first (then most lights).
    static Object hotUsers(Req r) {
        User v = r.viewer();
        List<User> l = ranked(r, u -> u != v);
        l.sort(Comparator.comparingInt(u -> -r.s.fans(u).size()));
        return Content.array(Content.page(l, 0, 8), u -> r.s.json(u, v));
    }

    // Posts, most lights first (newest first among equals).
    static Object recommendPosts(Req r) {
        List<Content.Post> l = r.c.posts(p -> true);
        l.sort(Comparator.comparingInt(p -> -p.lights.size()));
        return Content.array(Content.page(r, l, 10), p -> r.c.json(p, r.viewer()));
    }

    // Other users who have posted, most lights first, each with their four newest posts.
    static Object recommendUsers(Req r) {
        User v = r.viewer();
        return Content.array(Content.page(r, ranked(r, u -> u != v && !r.c.posts(u).isEmpty()), 10), u -> {
            JsonObject o = r.s.json(u, v);
            o.add("user_video", Content.array(Content.page(r.c.posts(u), 0, 4), p -> r.c.json(p, v)));
            return o;
        });
    }

    // The vip users, most lights first; light = the lights they received.
    static Object mvpUsers(Req r) {
        User v = r.viewer();
        return Content.array(ranked(r, u -> u.vip == 1), u -> {
            JsonObject o = r.s.json(u, v);
            o.add("light", o.get("light_sum"));
            return o;
        });
    }
}
