package com.melmezo.android.entities;

import java.io.Serializable;

/**
 * Serializable mailbox summary with int counts per kind, including messages, lights, comments,
 * mentions, fans and system messages, plus nickname, avatar, message and is_read.
 */
public class MailEntity implements Serializable {

    public int user_message_count;
    public String nickname;
    public int light_count;
    public int comment_count;
    public int at_count;
    public String avatar;
    public int is_read;
    public int sum_count;
    public String message;
    public int systemMessage_count;
    public int unread_count;
    public int fan_count;
    public String is_exist;
    public String create_time;
}
