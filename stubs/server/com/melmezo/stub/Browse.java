// Server stand-in for the app's backend (which can't be had): picture albums, materials, their comments, and search.
package com.melmezo.stub;

import com.google.gson.JsonObject;
import com.melmezo.stub.Content.Album;
import com.melmezo.stub.Content.Item;
import com.melmezo.stub.Content.Material;
import com.melmezo.stub.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class Browse {
    static final int FEW = 3;

    static void register() {
        Server.on("pictures/pictures", r -> Content.array(Content.page(r, Content.newest(r.c.albums.values()), 6), a -> r.c.json(a, r.viewer())));
        Server.on("pictures/detail", r -> r.c.json(album(r), r.viewer()));
        Server.on("pictures/light", r -> light(r, album(r)));
        Server.on("pictures/share", r -> {
            album(r).share_num++;
            return new JsonObject();
        });
        Server.on("pictures/relevant", r -> {
            Album a = album(r);
            return Content.array(related(r.c.albums.values(), a, x -> x.category_name.equals(a.category_name)), x -> r.c.json(x, r.viewer()));
        });
        Server.on("video/tab", r -> Content.array(Content.page(r, new ArrayList<>(r.c.tabs.values()), 9), r.c::json));
        Server.on("video/videos", r -> {
            String tab = r.need("tab_id", "缺少分类");
            return Content.array(Content.page(r, match(r.c.materials.values(), m -> m.tab_id.equals(tab)), 10), m -> r.c.json(m, r.viewer()));
        });
        Server.on("video/detail", r -> r.c.json(material(r), r.viewer()));
        Server.on("video/light", r -> light(r, material(r)));
        Server.on("video/getArticle", r -> {
            Material m = material(r);
            return Content.array(r.c.posts(p -> m.id.equals(p.video_id)), p -> r.c.json(p, r.viewer()));
        });
        Server.on("video/relevant", r -> {
            Material m = material(r);
            return Content.array(related(r.c.materials.values(), m, x -> x.tab_id.equals(m.tab_id)), x -> r.c.json(x, r.viewer()));
        });
        Server.on("user/search", r -> Content.array(Content.page(r, users(r, keyword(r, "nickname")), 50), u -> r.s.json(u, r.viewer())));
        Server.on("video_article/search", r -> Content.array(match(r.c.topics.values(), has(keyword(r, null), t -> t.name)), r.c::json));
        Server.on("long_video/search", r -> Content.array(match(r.c.longVideos.values(), has(keyword(r, null), l -> l.title)), l -> r.c.json(l, r.viewer())));
        Server.on("pictures/search", r -> Content.array(match(r.c.albums.values(), has(keyword(r, null), a -> a.title)), a -> r.c.json(a, r.viewer())));
        Server.on("video/search", r -> Content.array(match(r.c.materials.values(), has(keyword(r, "title"), m -> m.title)), m -> r.c.json(m, r.viewer())));
        Server.on("video/search_all", Browse::searchAll);
    }

    static Album album(Req r) {
        Album a = r.c.albums.get(r.need("pictures_id", "缺少图集"));
        if (a == null) throw Req.fail("图集不存在或已删除");
        return a;
    }

    static Material material(Req r) {
        Material m = r.c.materials.get(r.need("video_id", "缺少素材"));
        if (m == null) throw Req.fail("素材不存在或已删除");
        return m;
    }

    static Object light(Req r, Item it) {
        JsonObject o = new JsonObject();
        o.addProperty("is_light", r.c.light(it, r.user()) ? 1 : 0);
        o.addProperty("light", it.lights.size());
        return o;
    }

    // Other items, those sharing the item's group first; a short list.
    static <T> List<T> related(Iterable<T> all, T self, Predicate<T> sameGroup) {
        List<T> l = match(all, x -> x != self);
        l.sort(Comparator.comparing((T x) -> !sameGroup.test(x)));
        return Content.page(l, 0, 6);
    }

    // The search text: `keyword` (SearchPresenterImp), or the older callers' own field (nickname, title).
    static String keyword(Req r, String alt) {
        String k = r.p("keyword") != null || alt == null ? r.p("keyword") : r.p(alt);
        if (k == null) throw Req.fail("请输入搜索内容");
        return k.trim().toLowerCase();
    }

    static <T> Predicate<T> has(String keyword, Function<T, String> text) {
        return t -> text.apply(t) != null && text.apply(t).toLowerCase().contains(keyword);
    }

    static <T> List<T> match(Iterable<T> all, Predicate<T> which) {
        List<T> l = new ArrayList<>();
        for (T t : all) if (which.test(t)) l.add(t);
        return l;
    }

    static List<User> users(Req r, String keyword) {
        return match(r.s.users.values(), has(keyword, u -> u.nickname));
    }

    static Object searchAll(Req r) {
        String k = keyword(r, null);
        User v = r.viewer();
        JsonObject o = new JsonObject();
        o.add("userArray", Content.array(Content.page(users(r, k), 0, FEW), u -> r.s.json(u, v)));
        o.add("articleArray", Content.array(Content.page(match(r.c.topics.values(), has(k, t -> t.name)), 0, FEW), r.c::json));
        o.add("longVideoArray", Content.array(Content.page(match(r.c.longVideos.values(), has(k, l -> l.title)), 0, FEW), l -> r.c.json(l, v)));
        o.add("picturesArray", Content.array(Content.page(match(r.c.albums.values(), has(k, a -> a.title)), 0, FEW), a -> r.c.json(a, v)));
        o.add("videoArray", Content.array(Content.page(match(r.c.materials.values(), has(k, m -> m.title)), 0, FEW), m -> r.c.json(m, v)));
        return o;
    }
}
