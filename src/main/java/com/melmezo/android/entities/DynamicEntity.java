/*
 * Serializable feed item for a video article, covering its author, counts, video links, status and
 * follow flag, plus the comments attached to it. fromJson builds one from JSON text with Gson.
 */
package com.melmezo.android.entities;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicEntity implements Serializable {

    public int sort;
    public String id;
    public String article_id;
    public String message;
    public String nickname;
    public String avatar;
    public int is_light;
    public int light;
    public String share_num;
    public String topic_name;
    public String video_article_id;
    public int comment_count;
    public String video_id;
    public String video_image;
    public String video;
    public String status;
    public String watch_num;
    public String title;
    public int vip;
    public String create_time;
    public String user_id;
    public int is_focus;
    public int share_type;
    public int article_count;
    /**
     * Starts as an empty list, so an item whose JSON has no commentList still has a non-null list.
     * An explicit JSON null replaces it with null.
     */
    public    List<CommentEntity> commentList = new ArrayList<>();

    /**
     * A new Gson is created per call. Malformed JSON throws Gson's JsonSyntaxException instead of
     * returning null.
     */
    public static DynamicEntity fromJson(String json) {
        return (new Gson()).fromJson(json, DynamicEntity.class);
    }
}
