package com.melmezo.android.entities;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Two int counts, for user and system messages. fromJson fills them from JSON text with a new Gson
 * instance.
 */
public class MessageEntity implements Serializable {

    public int user_message_count;
    public int system_message_count;

    public static MessageEntity fromJson(String json) {
        return (new Gson()).fromJson(json, MessageEntity.class);
    }
}
