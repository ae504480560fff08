/*
 * Serializable search result split into five typed lists: users, articles, long videos, pictures
 * and videos.
 */
package com.melmezo.android.entities;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchEntity implements Serializable {

    /**
     * Each list starts empty, so a category missing from the JSON reads as an empty list rather
     * than null.
     */
    public List<UserEntity> userArray = new ArrayList<>();
    public List<TopicEntity> articleArray = new ArrayList<>();
    public List<LongVideoEntity> longVideoArray = new ArrayList<>();
    public List<ImageEntity> picturesArray = new ArrayList<>();
    public List<MaterialEntity> videoArray = new ArrayList<>();

    /**
     * Parses with a new Gson instance each call.
     */
    public static SearchEntity fronJson(String json) {
        return (new Gson()).fromJson(json, SearchEntity.class);
    }
}
