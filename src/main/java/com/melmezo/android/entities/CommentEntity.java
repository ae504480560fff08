package com.melmezo.android.entities;

import java.io.Serializable;

/**
 * Serializable comment or reply record. to_comment_id, to_reply_id and to_user_id point at what it
 * answers, and light, is_light, vip and score are ints.
 */
public class CommentEntity implements Serializable {
    public String comment_id;
    public String to_comment_id;
    public String to_reply_id;
    public String user_id;
    public String create_time;
    public String content;
    public String nickname;
    public String avatar;
    public int vip;
    public int is_light;
    public int light;
    public int score;
    public String reply_id;
    public int reply_count;
    public String time;
    public String to_nickname;
    public String to_user_id;
}
