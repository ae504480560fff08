/*
 * Serializable long-video record that also serves as a category or month grouping. long_video_list
 * and list hold further LongVideoEntity objects, so one type carries both items and their groups.
 */
package com.melmezo.android.entities;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LongVideoEntity implements Serializable {
    public String long_video_id;
    public String title;
    public String create_time;
    public String download_num;
    public String comment_count;
    public int is_light;
    public int light;
    public String category_name;
    public String time;
    public String nickname;
    public String add;
    public String user_id;
    public String avatar;
    public String video;
    public String message;
    public String status;
    public String video_image;
    public String video_article_id;
    public String share_num;
    public String watch_num;
    public String video_id;
    public String recommend;
    public String description;
    /**
     * size is the only numeric count kept as a long; the other counts are Strings.
     */
    public long size;
    public String cover;
    public String category_id;
    public String sort;
    public String name;
    public String month;
    public String date;

    /**
     * Both lists default to empty, so a JSON object with only one of them leaves the other
     * non-null.
     */
    public List<LongVideoEntity> long_video_list=new ArrayList<>();
    public List<LongVideoEntity> list = new ArrayList<>();

    /**
     * Parses with a new Gson instance each call.
     */
    public static LongVideoEntity fronJson(String json) {
        return (new Gson()).fromJson(json, LongVideoEntity.class);
    }
}
