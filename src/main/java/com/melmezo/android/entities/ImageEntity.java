/*
 * Serializable picture-set record. pictures_list holds more ImageEntity objects, so a set nests
 * its images in the same type.
 */
package com.melmezo.android.entities;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageEntity implements Serializable {

    public String pictures_id;
    public String description;
    public String share_num;
    public String comment_count;
    public int light;
    public String title;
    public String create_time;
    public int is_light;
    public int object_type;
    public String image_url;
    public String time;
    /**
     * Defaults to an empty list when the JSON omits the key.
     */
    public List<ImageEntity> pictures_list = new ArrayList<>();
    public String id;
    public String website;
    public String cover;
    public String desc;
    public String category_name;
    public String object_id;
    public String date;


    /**
     * Parses with a new Gson instance each call.
     */
    public static ImageEntity fronJson(String json) {
        return (new Gson()).fromJson(json, ImageEntity.class);
    }
}
