package com.melmezo.android.entities;

import com.melmezo.android.utils.StringUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable user profile that also carries fields for a user's works, such as video, title,
 * image_url and article ids. fromJson returns null for empty input instead of parsing it.
 */
public class UserEntity implements Serializable {
    public int id;
    public String user_id;
    public String nickname;
    public int vip;
    public String avatar;
    public String desc;
    public String fans_count;
    public int light_sum;
    public String concern_count;
    public int sex;
    public int is_focus;
    /**
     * Read as BooleanType, so the JSON values "0" and "1" become FALSE and TRUE.
     */
    public BooleanType status;
    public int type;
    public int group;
    public int illegal;
    public String channel_id;
    /**
     * Starts as an empty list, so a profile without videos still has a non-null list.
     */
    public List<LongVideoEntity> user_video = new ArrayList<>();
    public String videosCount;
    public String website;
    public int is_partake;
    public int is_first;
    public String ranking;
    public String video_image;
    public String video;
    public String poll;
    public int light;
    public int is_light;
    public String title;
    public String image_url;
    public int object_type;
    public String create_time;
    public String article_id;
    public String video_article_id;

    public String Answer;
    public String content;

    /**
     * Returns null when StringUtils.isEmpty reports the string empty; otherwise parses it with a
     * new Gson.
     */
    public static UserEntity fromJson(String string) {
        if (!StringUtils.isEmpty(string)) {
            return (new Gson()).fromJson(string, UserEntity.class);
        }
        return null;
    }
}
