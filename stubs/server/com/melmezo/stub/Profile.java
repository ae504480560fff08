// Server stand-in for the app's backend (which can't be had): profiles, users to follow, fans/follows lists, works and favourites.
package com.melmezo.stub;

import com.melmezo.stub.Store.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Profile {
    static void register() {
        Server.on("user/user", Profile::user);
        Server.on("user/recommendConcern", Profile::recommendConcern);
        Server.on("user/fansUserList", r -> users(r, r.s.fans(owner(r))));
        Server.on("user/concernUserList", r -> users(r, following(r.s, owner(r))));
        Server.on("user/getVideo", r -> posts(r, r.c.posts(owner(r))));
        Server.on("user/getCollection", r -> posts(r, r.c.liked(owner(r))));
        Server.on("user/getVideoCollection", Profile::videoCollection);
    }

    static User find(Req r, String id) {
        User u = r.s.users.get(id);
        if (u == null) throw Req.fail("用户不存在");
        return u;
    }

    // The profile a list is about: user_id, or the caller (who must be logged in).
    static User owner(Req r) {
        return r.p("user_id") == null ? r.user() : find(r, r.p("user_id"));
    }

    static List<User> following(Store s, User u) {
        List<User> l = new ArrayList<>();
        for (String id : s.following(u)) l.add(s.users.get(id));
        return l;
    }

    static Object users(Req r, List<User> l) {
        User v = r.user();
        return Content.array(Content.page(r, l, 10), u -> r.s.json(u, v));
    }

    static Object posts(Req r, List<Content.Post> l) {
        User v = r.viewer();
        return Content.array(Content.page(r, l, 15), p -> r.c.json(p, v));
    }

    static Object user(Req r) {
        User v = r.viewer(), u = r.p("user_id") != null ? r.s.users.get(r.p("user_id"))
                : r.p("nickname") != null ? r.s.byNickname(r.p("nickname")) : null;
        if (u == null) throw Req.fail("用户不存在");
        return r.s.json(u, v);
    }

    // Up to 3 users the viewer doesn't follow yet: first those the profile's owner follows, then the rest, newest first.
    static Object recommendConcern(Req r) {
        User v = r.user(), owner = owner(r);
        Set<User> l = new LinkedHashSet<>(following(r.s, owner));
        l.addAll(Content.newest(r.s.users.values()));
        l.removeIf(u -> u == v || u == owner || r.s.follows(v, u));
        return Content.array(Content.page(new ArrayList<>(l), 0, 3), u -> r.s.json(u, v));
    }

    // Without a type: the materials the viewer liked. With one (0 the last 7 days, 1 the last 30, 2 all time): the
    // materials liked in that period, most likes in it first.
    static Object videoCollection(Req r) {
        User v = r.user();
        List<Content.Material> l = new ArrayList<>();
        int type = r.i("type", -1);
        long since = type == 0 ? 7 : type == 1 ? 30 : -1, from = Long.parseLong(Store.now()) - since * 86400;
        Map<Content.Material, Long> likes = new HashMap<>();
        for (Content.Material m : r.c.materials.values()) {
            likes.put(m, m.lights.stream().filter(u -> since < 0 || m.lit.get(u) >= from).count());
            if (type < 0 ? m.lights.contains(v.user_id) : likes.get(m) > 0) l.add(m);
        }
        if (type >= 0) l.sort((a, b) -> Long.compare(likes.get(b), likes.get(a)));
        return Content.array(Content.page(r, l, 6), m -> r.c.json(m, v));
    }
}
