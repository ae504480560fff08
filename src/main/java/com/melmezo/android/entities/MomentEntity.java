package com.melmezo.android.entities;

import java.io.Serializable;

/**
 * Serializable notification record covering comments, follows and mentions. comment_id is an int
 * while the other ids are Strings, and is_read is a String while is_focus, is_title, vip and
 * object_type are ints.
 */
public class MomentEntity implements Serializable {
    public int comment_id;
    public String to_user_id;
    public String message_id;
    public String avatar;
    public String message;
    public String create_time;
    public String content;
    public String nickname;
    public String is_read;
    public String video_id;
    public int is_focus;
    public String title;
    public String video_article_id;
    public String update_time;
    public String object_id;
    public String channel_id;
    public String from_user_id;
    public String type;
    public int is_title;
    public String image_url;
    public String English_name;
    public int vip;
    public int object_type;
    public String comment;
}
