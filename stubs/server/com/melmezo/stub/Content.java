// Server stand-in for the app's backend (which can't be had): posts, comments, news and the operator's content, their JSON and shared operations.
package com.melmezo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melmezo.stub.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

public class Content {
    public static final String FOLLOW = "0", LIGHT = "1", COMMENT = "2", AT = "3";
    public static final String VIDEO_COMMENT = "video_comment", MATERIAL_COMMENT = "comment", LONG_VIDEO_COMMENT = "long_video_comment", PICTURES_COMMENT = "pictures_comment";

    public static class Rec {
        String id, create_time;
    }

    public static class Item extends Rec {
        String title, cover, video, video_image, description;
        int share_num, watch_num, download_num;
        Set<String> lights = new LinkedHashSet<>();
    }

    public static class Post extends Item {
        String user_id, message, video_id, topic_id, activity_id;
    }

    public static class Material extends Item {
        String tab_id;
        float score;
        List<String> label = new ArrayList<>();
        // When each like was made (user id -> epoch seconds); the seed gives each like's age in days instead.
        Map<String, Long> lit = new HashMap<>();
    }

    public static class LongVideo extends Item {
        String category_id, time;
    }

    public static class Album extends Item {
        String category_name;
        List<String> pictures = new ArrayList<>();
    }

    public static class Tab extends Rec {
        String name, big_bg_img, small_bg_img;
    }

    public static class Category extends Rec {
        String name, description, cover;
    }

    public static class Topic extends Rec {
        String name, description, image_url;
    }

    public static class Comment extends Rec {
        String family, parent_id, user_id, content, to_comment_id, to_user_id;
        int score;
        Set<String> lights = new LinkedHashSet<>();
    }

    public static class News extends Rec {
        String type, from_user_id, to_user_id, video_article_id, image_url, message, comment, comment_id;
        boolean read;
    }

    public static class Notice extends Rec {
        String nickname, avatar, message;
        Set<String> readers = new HashSet<>();
    }

    public static class Banner {
        String kind, image_url, title, website, object_id;
        int object_type;
    }

    public static class Prize extends Rec {
        String name, image_url, ranking;
    }

    public static class Activity extends Rec {
        String title, description, image_url, video, video_image, superstar_video, superstar_video_image, video_id;
        long start_time, end_time;
        List<Prize> prizes = new ArrayList<>();
    }

    public static class Partake extends Rec {
        String activity_id, user_id, post_id;
        int poll;
        Set<String> votes = new HashSet<>();
    }

    public static class Medal extends Rec {
        String name, describe, condition, path_s, path_b, black_and_white_s, black_and_white_b;
        int is_open = 1;
        Map<String, Integer> status = new HashMap<>();
    }

    public static class Live extends Rec {
        String user_id, image_url, description, address;
        int status = 1;
    }

    final Store s;
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, News> news = new LinkedHashMap<>();
    final Map<String, Notice> notices = new LinkedHashMap<>();
    final Map<String, Tab> tabs = new LinkedHashMap<>();
    final Map<String, Material> materials = new LinkedHashMap<>();
    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, LongVideo> longVideos = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final Map<String, Topic> topics = new LinkedHashMap<>();
    final Map<String, Activity> activities = new LinkedHashMap<>();
    final Map<String, Partake> partakes = new LinkedHashMap<>();
    final Map<String, Medal> medals = new LinkedHashMap<>();
    final Map<String, Live> lives = new LinkedHashMap<>();
    final Map<String, List<Banner>> banners = new HashMap<>();
    final Map<String, List<Map<String, String>>> submissions = new HashMap<>();
    int nextId = 1;

    Content(Store s, JsonObject seed) {
        this.s = s;
        load(seed, "tabs", Tab.class, tabs);
        load(seed, "materials", Material.class, materials);
        for (Material m : materials.values()) m.lit.replaceAll((u, days) -> {
            m.lights.add(u);
            return Long.parseLong(Store.now()) - days * 86400;
        });
        load(seed, "categories", Category.class, categories);
        load(seed, "long_videos", LongVideo.class, longVideos);
        load(seed, "albums", Album.class, albums);
        load(seed, "topics", Topic.class, topics);
        load(seed, "activities", Activity.class, activities);
        load(seed, "medals", Medal.class, medals);
        load(seed, "system_messages", Notice.class, notices);
        if (seed.has("banners")) for (Map.Entry<String, JsonElement> k : seed.getAsJsonObject("banners").entrySet())
            for (JsonElement e : k.getValue().getAsJsonArray()) {
                Banner b = new Gson().fromJson(e, Banner.class);
                b.kind = k.getKey();
                banners.computeIfAbsent(b.kind, x -> new ArrayList<>()).add(b);
            }
        List<Rec> seeded = load(seed, "posts", Post.class, null);
        for (int i = 0; i < seeded.size(); i++) {
            Post p = (Post) seeded.get(i);
            if (p.create_time == null) p.create_time = String.valueOf(Long.parseLong(Store.now()) - (seeded.size() - i) * 3600L);
            add(posts, p);
            if (p.activity_id != null) join(activities.get(p.activity_id), s.users.get(p.user_id), p);
        }
        load(seed, "comments", Comment.class, comments);
    }

    <T extends Rec> List<Rec> load(JsonObject seed, String key, Class<T> type, Map<String, T> into) {
        List<Rec> l = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) {
            T t = new Gson().fromJson(e, type);
            l.add(into == null ? t : add(into, t));
        }
        return l;
    }

    <T extends Rec> T add(Map<String, T> into, T t) {
        if (t.id == null) t.id = String.valueOf(nextId++);
        if (t.create_time == null) t.create_time = Store.now();
        into.put(t.id, t);
        return t;
    }

    // Paging: pageIndex is 0-based; past the end gives an empty list.
    static <T> List<T> page(List<T> l, int index, int size) {
        int from = index * size;
        return from < 0 || from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
    }

    static <T> List<T> page(Req r, List<T> l, int size) {
        return page(l, r.i("pageIndex", 0), r.i("pageSize", size));
    }

    static <T> List<T> newest(Collection<T> c) {
        List<T> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    static <T> JsonArray array(Collection<T> l, Function<T, ? extends JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : l) a.add(f.apply(t));
        return a;
    }

    static String day(String time, String format) {
        return new SimpleDateFormat(format).format(new Date(Long.parseLong(time) * 1000));
    }

    // Posts (video_article).
    Post createPost(User u, String video, String image, String message, String videoId, String topicId, String atUsers) {
        Post p = new Post();
        p.user_id = u.user_id;
        p.video = video;
        p.video_image = image;
        p.message = message;
        p.video_id = videoId;
        p.topic_id = topicId;
        add(posts, p);
        at(u, atUsers, p, "在视频中@了你", message);
        return p;
    }

    void deletePost(Post p) {
        posts.remove(p.id);
        comments.values().removeIf(c -> c.family.equals(VIDEO_COMMENT) && c.parent_id.equals(p.id));
        news.values().removeIf(n -> p.id.equals(n.video_article_id));
        partakes.values().removeIf(t -> p.id.equals(t.post_id));
    }

    List<Post> posts(Predicate<Post> which) {
        List<Post> l = new ArrayList<>();
        for (Post p : newest(posts.values())) if (which.test(p)) l.add(p);
        return l;
    }

    List<Post> posts(User u) {
        return posts(p -> p.user_id.equals(u.user_id));
    }

    List<Post> feed(User u) {
        return posts(p -> u == null || p.user_id.equals(u.user_id) || s.following(u).contains(p.user_id));
    }

    List<Post> liked(User u) {
        return posts(p -> p.lights.contains(u.user_id));
    }

    int lightsReceived(User u) {
        int n = 0;
        for (Post p : posts.values()) if (p.user_id.equals(u.user_id)) n += p.lights.size();
        return n;
    }

    boolean light(Item it, User u) {
        boolean on = it.lights.add(u.user_id);
        if (it instanceof Material) ((Material) it).lit.put(u.user_id, Long.parseLong(Store.now()));
        if (!on) it.lights.remove(u.user_id);
        else if (it instanceof Post) news(LIGHT, u, ((Post) it).user_id, it, "赞了你的视频", null);
        return on;
    }

    // Comments: one store for the four families (family = the controller name, parent_id = the id of the post, material, long video or album).
    Item item(String family, String id) {
        Map<String, ? extends Item> m = family.equals(VIDEO_COMMENT) ? posts : family.equals(MATERIAL_COMMENT) ? materials
                : family.equals(LONG_VIDEO_COMMENT) ? longVideos : albums;
        return id == null ? null : m.get(id);
    }

    List<Comment> comments(String family, String parentId) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : newest(comments.values())) if (c.family.equals(family) && c.parent_id.equals(parentId)) l.add(c);
        return l;
    }

    Comment comment(String family, Item parent, User u, String content, String replyTo, String atUsers, int score) {
        Comment c = new Comment();
        c.family = family;
        c.parent_id = parent.id;
        c.user_id = u.user_id;
        c.content = content;
        c.score = score;
        Comment to = replyTo == null ? null : comments.get(replyTo);
        if (to != null && to.family.equals(family)) {
            c.to_comment_id = to.id;
            c.to_user_id = to.user_id;
        }
        add(comments, c);
        String author = parent instanceof Post ? ((Post) parent).user_id : null;
        News n = author == null ? null : news(COMMENT, u, author, parent, "评论了你的视频", content);
        if (n != null) n.comment_id = c.id;
        n = c.to_user_id == null || c.to_user_id.equals(author) ? null : news(COMMENT, u, c.to_user_id, parent, "回复了你的评论", content);
        if (n != null) n.comment_id = c.id;
        at(u, atUsers, parent, "在评论中@了你", content);
        return c;
    }

    boolean light(Comment c, User u) {
        boolean on = c.lights.add(u.user_id);
        if (!on) c.lights.remove(u.user_id);
        return on;
    }

    void deleteComment(Comment c) {
        comments.remove(c.id);
        news.values().removeIf(n -> c.id.equals(n.comment_id));
    }

    // News (user/news): one row per follow, like, comment/reply and @; none to oneself.
    News news(String type, User from, String toUserId, Item target, String message, String comment) {
        if (toUserId == null || from.user_id.equals(toUserId)) return null;
        News n = new News();
        n.type = type;
        n.from_user_id = from.user_id;
        n.to_user_id = toUserId;
        n.message = message;
        n.comment = comment;
        if (target != null) n.image_url = target.video_image != null ? target.video_image : target.cover;
        if (target instanceof Post) n.video_article_id = target.id;
        return add(news, n);
    }

    void at(User from, String atUsers, Item target, String message, String text) {
        Set<User> done = new HashSet<>();
        if (atUsers != null) for (String w : atUsers.split("\\s+")) {
            User to = w.startsWith("@") ? s.byNickname(w.substring(1)) : null;
            if (to != null && done.add(to)) news(AT, from, to.user_id, target, message, text);
        }
    }

    List<News> inbox(User u, String type) {
        List<News> l = new ArrayList<>();
        for (News n : newest(news.values())) if (n.to_user_id.equals(u.user_id) && (type == null || type.equals(n.type))) l.add(n);
        return l;
    }

    int unread(User u, String type) {
        int c = 0;
        for (News n : inbox(u, type)) if (!n.read) c++;
        return c;
    }

    int unreadNotices(User u) {
        int c = 0;
        for (Notice n : notices.values()) if (!n.readers.contains(u.user_id)) c++;
        return c;
    }

    // Activities: one partake per (activity, user); one vote per (voter, partake, day).
    Partake partake(Activity a, User u) {
        for (Partake p : partakes.values()) if (u != null && p.activity_id.equals(a.id) && p.user_id.equals(u.user_id)) return p;
        return null;
    }

    Partake join(Activity a, User u, Post post) {
        Partake p = partake(a, u);
        if (p == null) {
            p = new Partake();
            p.activity_id = a.id;
            p.user_id = u.user_id;
            add(partakes, p);
        }
        p.post_id = post.id;
        post.activity_id = a.id;
        return p;
    }

    List<Partake> ranking(Activity a) {
        List<Partake> l = new ArrayList<>();
        for (Partake p : partakes.values()) if (p.activity_id.equals(a.id)) l.add(p);
        l.sort(Comparator.comparingInt(p -> -p.poll));
        return l;
    }

    boolean voted(Partake p, User u) {
        return u != null && p.votes.contains(u.user_id + "|" + day(Store.now(), "yyyyMMdd"));
    }

    boolean vote(Partake p, User u) {
        if (!p.votes.add(u.user_id + "|" + day(Store.now(), "yyyyMMdd"))) return false;
        p.poll++;
        return true;
    }

    // Medals, live rooms and write-only submissions (report, feedback, live/applyLive, ...).
    int status(Medal m, User u) {
        return u == null ? 0 : m.status.getOrDefault(u.user_id, 0);
    }

    Live live(User u) {
        for (Live l : lives.values()) if (l.status == 1 && l.user_id.equals(u.user_id)) return l;
        return null;
    }

    Live openLive(User u, String image, String description, String address) {
        closeLive(u);
        Live l = new Live();
        l.user_id = u.user_id;
        l.image_url = image;
        l.description = description;
        l.address = address;
        return add(lives, l);
    }

    void closeLive(User u) {
        Live l = live(u);
        if (l != null) l.status = 0;
    }

    Map<String, String> submit(String kind, User u, Map<String, String> fields) {
        Map<String, String> m = new HashMap<>(fields);
        m.remove("access_token");
        if (u != null) m.put("user_id", u.user_id);
        m.put("create_time", Store.now());
        submissions.computeIfAbsent(kind, k -> new ArrayList<>()).add(m);
        return m;
    }

    boolean submitted(String kind, User u) {
        for (Map<String, String> m : submissions.getOrDefault(kind, new ArrayList<>())) if (u.user_id.equals(m.get("user_id"))) return true;
        return false;
    }

    // JSON writers: the entity keys the app reads; per-viewer flags for `v` (null = anonymous).
    JsonObject user(String userId, JsonObject o) {
        User u = s.users.get(userId);
        o.addProperty("user_id", userId);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        o.addProperty("vip", u.vip);
        return o;
    }

    void lights(JsonObject o, Item it, User v) {
        o.addProperty("light", it.lights.size());
        o.addProperty("is_light", v != null && it.lights.contains(v.user_id) ? 1 : 0);
    }

    void counters(JsonObject o, Item it, User v, String family) {
        lights(o, it, v);
        o.addProperty("comment_count", comments(family, it.id).size());
        o.addProperty("share_num", it.share_num);
    }

    JsonObject json(Post p, User v) {
        JsonObject o = user(p.user_id, new JsonObject());
        o.addProperty("is_focus", s.follows(v, s.users.get(p.user_id)) ? 1 : 0);
        o.addProperty("video_article_id", p.id);
        o.addProperty("message", p.message);
        o.addProperty("video", p.video);
        o.addProperty("video_image", p.video_image);
        o.addProperty("video_id", p.video_id);
        o.addProperty("topic_id", p.topic_id);
        Topic t = p.topic_id == null ? null : topics.get(p.topic_id);
        o.addProperty("topic_name", t == null ? null : t.name);
        o.addProperty("create_time", p.create_time);
        o.addProperty("watch_num", p.watch_num);
        counters(o, p, v, VIDEO_COMMENT);
        return o;
    }

    JsonObject json(Comment c, User v) {
        JsonObject o = user(c.user_id, new JsonObject());
        o.addProperty("comment_id", c.id);
        o.addProperty("content", c.content);
        o.addProperty("create_time", c.create_time);
        o.addProperty("score", c.score);
        o.addProperty("light", c.lights.size());
        o.addProperty("is_light", v != null && c.lights.contains(v.user_id) ? 1 : 0);
        if (c.to_user_id != null) {
            o.addProperty("to_comment_id", c.to_comment_id);
            o.addProperty("to_user_id", c.to_user_id);
            o.addProperty("to_nickname", s.users.get(c.to_user_id).nickname);
        }
        return o;
    }

    JsonObject json(News n, User v) {
        JsonObject o = user(n.from_user_id, new JsonObject());
        o.remove("user_id");
        o.addProperty("message_id", n.id);
        o.addProperty("type", n.type);
        o.addProperty("from_user_id", n.from_user_id);
        o.addProperty("to_user_id", n.to_user_id);
        o.addProperty("is_focus", s.follows(v, s.users.get(n.from_user_id)) ? 1 : 0);
        o.addProperty("message", n.message);
        o.addProperty("comment", n.comment);
        if (n.comment_id != null) o.addProperty("comment_id", Integer.parseInt(n.comment_id));
        o.addProperty("image_url", n.image_url);
        o.addProperty("video_article_id", n.video_article_id);
        o.addProperty("create_time", n.create_time);
        o.addProperty("is_read", n.read ? "1" : "0");
        return o;
    }

    JsonObject json(Notice n, User v) {
        JsonObject o = new JsonObject();
        o.addProperty("nickname", n.nickname);
        o.addProperty("avatar", n.avatar);
        o.addProperty("message", n.message);
        o.addProperty("create_time", n.create_time);
        o.addProperty("is_read", v != null && n.readers.contains(v.user_id) ? 1 : 0);
        return o;
    }

    JsonObject json(Tab t) {
        JsonObject o = new JsonObject();
        o.addProperty("tab_id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("big_bg_img", t.big_bg_img);
        o.addProperty("small_bg_img", t.small_bg_img);
        return o;
    }

    JsonObject json(Material m, User v) {
        JsonObject o = new JsonObject();
        o.addProperty("video_id", m.id);
        o.addProperty("tab_id", m.tab_id);
        o.addProperty("title", m.title);
        o.addProperty("cover", m.cover);
        o.addProperty("video", m.video);
        o.addProperty("video_image", m.video_image);
        o.addProperty("description", m.description);
        o.addProperty("create_time", m.create_time);
        o.addProperty("score", m.score);
        o.add("label", array(m.label, l -> {
            JsonObject n = new JsonObject();
            n.addProperty("name", l);
            return n;
        }));
        lights(o, m, v);
        return o;
    }

    JsonObject json(Category c) {
        JsonObject o = new JsonObject();
        o.addProperty("category_id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("description", c.description);
        o.addProperty("cover", c.cover);
        return o;
    }

    JsonObject json(LongVideo l, User v) {
        JsonObject o = new JsonObject();
        Store.Media m = s.files.get(l.video);
        o.addProperty("long_video_id", l.id);
        o.addProperty("title", l.title);
        o.addProperty("cover", l.cover);
        o.addProperty("video", l.video);
        o.addProperty("video_image", l.video_image);
        o.addProperty("description", l.description);
        o.addProperty("time", l.time);
        o.addProperty("size", m == null ? 0 : m.data.length);
        o.addProperty("category_id", l.category_id);
        o.addProperty("category_name", categories.get(l.category_id).name);
        o.addProperty("create_time", l.create_time);
        o.addProperty("month", day(l.create_time, "M月"));
        o.addProperty("date", day(l.create_time, "yyyy-MM-dd"));
        o.addProperty("download_num", l.download_num);
        o.addProperty("watch_num", l.watch_num);
        counters(o, l, v, LONG_VIDEO_COMMENT);
        return o;
    }

    JsonObject json(Album a, User v) {
        JsonObject o = new JsonObject();
        o.addProperty("pictures_id", a.id);
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("cover", a.cover);
        o.addProperty("description", a.description);
        o.addProperty("category_name", a.category_name);
        o.addProperty("create_time", a.create_time);
        o.addProperty("date", day(a.create_time, "yyyy-MM-dd"));
        counters(o, a, v, PICTURES_COMMENT);
        o.add("pictures_list", array(a.pictures, p -> {
            JsonObject n = new JsonObject();
            n.addProperty("image_url", p);
            return n;
        }));
        return o;
    }

    JsonObject json(Topic t) {
        JsonObject o = new JsonObject();
        o.addProperty("topic_id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("title", t.name);
        o.addProperty("description", t.description);
        o.addProperty("image_url", t.image_url);
        o.addProperty("cover", t.image_url);
        o.addProperty("join_num", posts(p -> t.id.equals(p.topic_id)).size());
        return o;
    }

    JsonObject json(Banner b) {
        JsonObject o = new JsonObject();
        o.addProperty("image_url", b.image_url);
        o.addProperty("title", b.title);
        o.addProperty("website", b.website);
        o.addProperty("object_type", b.object_type);
        o.addProperty("object_id", b.object_id);
        Activity a = b.kind.equals("featured") && b.object_type == 1 ? activities.get(b.object_id) : null;
        if (a != null) {
            o.addProperty("activity_id", a.id);
            o.addProperty("start_time", a.start_time);
            o.addProperty("end_time", a.end_time);
        }
        return o;
    }

    JsonObject json(Activity a, User v) {
        JsonObject o = new JsonObject();
        o.addProperty("title", a.title);
        o.addProperty("description", a.description);
        o.addProperty("image_url", a.image_url);
        o.addProperty("video", a.video);
        o.addProperty("video_image", a.video_image);
        o.addProperty("SuperStar_video", a.superstar_video);
        o.addProperty("SuperStar_video_image", a.superstar_video_image);
        o.addProperty("video_id", a.video_id);
        o.addProperty("is_partake", partake(a, v) == null ? 0 : 1);
        o.add("prize_list", array(a.prizes, p -> {
            JsonObject n = new JsonObject();
            n.addProperty("prize_id", p.id);
            n.addProperty("name", p.name);
            n.addProperty("image_url", p.image_url);
            n.addProperty("ranking", p.ranking);
            return n;
        }));
        return o;
    }

    JsonObject json(Partake p, User v) {
        JsonObject o = user(p.user_id, new JsonObject());
        Post post = posts.get(p.post_id);
        o.addProperty("partake_id", p.id);
        o.addProperty("video_article_id", p.post_id);
        o.addProperty("video", post.video);
        o.addProperty("video_image", post.video_image);
        o.addProperty("create_time", p.create_time);
        o.addProperty("poll", p.poll);
        o.addProperty("ranking", ranking(activities.get(p.activity_id)).indexOf(p) + 1);
        o.addProperty("is_voting", voted(p, v) ? 1 : 0);
        o.addProperty("is_partake", 1);
        return o;
    }

    JsonObject json(Medal m, User owner) {
        JsonObject o = new JsonObject();
        o.addProperty("medal_id", m.id);
        o.addProperty("name", m.name);
        o.addProperty("describe", m.describe);
        o.addProperty("condition", m.condition);
        o.addProperty("path_s", m.path_s);
        o.addProperty("path_b", m.path_b);
        o.addProperty("path", m.path_b);
        o.addProperty("black_and_white_s", m.black_and_white_s);
        o.addProperty("black_and_white_b", m.black_and_white_b);
        o.addProperty("is_open", m.is_open);
        o.addProperty("status", status(m, owner));
        return o;
    }

    JsonObject json(Live l) {
        JsonObject o = user(l.user_id, new JsonObject());
        o.addProperty("id", l.id);
        o.addProperty("room_id", l.id);
        o.addProperty("image_url", l.image_url);
        o.addProperty("description", l.description);
        o.addProperty("address", l.address);
        o.addProperty("time", l.create_time);
        o.addProperty("status", l.status);
        o.addProperty("pushUrl", "rtmp://127.0.0.1/live/" + l.id);
        o.addProperty("play", "http://media.example/live/" + l.id + ".flv");
        return o;
    }
}
