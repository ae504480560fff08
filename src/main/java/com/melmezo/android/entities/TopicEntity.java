/*
 * Serializable topic record with participant count, cover and text, and its videos as
 * LongVideoEntity items.
 */
package com.melmezo.android.entities;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicEntity implements Serializable {

    public String topic_id;
    public String join_num;
    /**
     * Defaults to empty when the JSON omits list.
     */
    public List<LongVideoEntity> list = new ArrayList<>();
    public String cover;
    public String image_url;
    public String name;
    public String description;
    public String title;

    public static TopicEntity fronJson(String json) {
        return (new Gson()).fromJson(json, TopicEntity.class);
    }
}
