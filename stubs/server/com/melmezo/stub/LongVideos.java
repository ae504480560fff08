// Server stand-in for the app's backend (which can't be had): long videos (detail, related, counters, channel lists) and their comments.
package com.melmezo.stub;

import com.google.gson.JsonObject;
import com.melmezo.stub.Content.Category;
import com.melmezo.stub.Content.LongVideo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LongVideos {
    static void register() {
        Server.on("long_video/detail", LongVideos::detail);
        Server.on("long_video/relevant", LongVideos::relevant);
        Server.on("long_video/light", LongVideos::light);
        Server.on("long_video/share", r -> {
            video(r).share_num++;
            return new JsonObject();
        });
        Server.on("long_video/watch", r -> {
            video(r).watch_num++;
            return new JsonObject();
        });
        Server.on("long_video/download", r -> {
            video(r).download_num++;
            return new JsonObject();
        });
        Server.on("long_video/long_videos", LongVideos::channels);
        Server.on("long_video/long_videos_list", LongVideos::months);
    }

    static LongVideo video(Req r) {
        LongVideo l = (LongVideo) r.c.item(Content.LONG_VIDEO_COMMENT, r.p("long_video_id"));
        if (l == null) throw Req.fail("视频不存在");
        return l;
    }

    static Object detail(Req r) {
        return r.c.json(video(r), r.viewer());
    }

    // Related: the other videos of its category first, then the rest; newest first within each.
    static Object relevant(Req r) {
        LongVideo l = video(r);
        List<LongVideo> same = new ArrayList<>(), rest = new ArrayList<>();
        for (LongVideo o : Content.newest(r.c.longVideos.values()))
            if (o != l) (o.category_id.equals(l.category_id) ? same : rest).add(o);
        same.addAll(rest);
        Store.User v = r.viewer();
        return Content.array(Content.page(r, same, 6), o -> r.c.json(o, v));
    }

    static Object light(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("is_light", r.c.light(video(r), r.user()) ? 1 : 0);
        return o;
    }

    static List<LongVideo> of(Req r, String categoryId) {
        List<LongVideo> l = new ArrayList<>();
        for (LongVideo o : Content.newest(r.c.longVideos.values())) if (o.category_id.equals(categoryId)) l.add(o);
        return l;
    }

    // Channels: one group per category with its videos.
    static Object channels(Req r) {
        Store.User v = r.viewer();
        return Content.array(Content.page(r, new ArrayList<>(r.c.categories.values()), 6), c -> {
            JsonObject o = r.c.json(c);
            o.add("long_video_list", Content.array(of(r, c.id), l -> r.c.json(l, v)));
            return o;
        });
    }

    // One category's videos in month groups, newest month first.
    static Object months(Req r) {
        Category c = r.c.categories.get(r.need("category_id", "缺少频道"));
        if (c == null) throw Req.fail("频道不存在");
        Store.User v = r.viewer();
        Map<String, List<LongVideo>> groups = new LinkedHashMap<>();
        for (LongVideo l : of(r, c.id)) groups.computeIfAbsent(Content.day(l.create_time, "yyyyMM"), k -> new ArrayList<>()).add(l);
        return Content.array(Content.page(r, new ArrayList<>(groups.values()), 6), g -> {
            JsonObject o = new JsonObject();
            o.addProperty("month", Content.day(g.get(0).create_time, "M月"));
            o.addProperty("create_time", g.get(0).create_time);
            o.add("list", Content.array(g, l -> r.c.json(l, v)));
            return o;
        });
    }
}
