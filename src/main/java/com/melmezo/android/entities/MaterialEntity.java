/*
 * Serializable video-material record with images, description, tab, score and like state. fromJson
 * builds one from JSON text with Gson.
 */
package com.melmezo.android.entities;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class MaterialEntity implements Serializable {
    public String video_id;
    public String title;
    public String cover;
    public String create_time;
    public String description;
    public String tab_id;
    public String name;
    public String video;
    public String video_image;
    public String small_bg_img;
    public String big_bg_img;
    public float score;
    public int light;
    public int is_light;
    /**
     * Has no initialiser, so it stays null when the JSON omits label.
     */
    public List<LabelEntity> label;

    public static MaterialEntity fromJson(String json) {
        return (new Gson()).fromJson(json, MaterialEntity.class);
    }
}
