/*
 * Serializable expert-post record in which every field, counts included, is a String.
 */
package com.melmezo.android.entities;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Desc 达人实体
 */
public class DarenEntity implements Serializable {

    public String topic_id;
    public String message;
    public String topic_name;
    public String nickname;
    public String share_num;
    public String comment_count;
    public String light;
    public String avatar;
    public String video_image;
    public String video_article_id;

    /**
     * Creates a new Gson on each call. Numeric JSON values are read into the String fields as
     * text.
     */
    public static DarenEntity fronJson(String json) {
        return (new Gson()).fromJson(json, DarenEntity.class);
    }
}
