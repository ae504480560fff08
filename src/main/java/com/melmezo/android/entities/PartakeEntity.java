/*
 * Serializable contest-entry record with entrant details, vote count, ranking and video. own nests
 * the entrant as a UserEntity. partake_list and prize_list nest further entries of the same type.
 */
package com.melmezo.android.entities;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartakeEntity implements Serializable {

    public String partake_id;
    public String title;
    public String user_id;
    public String article_id;
    public String name;
    public String nickname;
    public int poll;
    public String create_time;
    public String image_url;
    public int is_voting;
    public String vip;
    public String ranking;
    public String avatar;
    public String description;
    public String video;
    public String video_image;
    public UserEntity own;
    public int is_partake;
    public String video_article_id;
    public String video_id;
    public String SuperStar_video;
    public String SuperStar_video_image;
    /**
     * Both lists default to empty, so an absent JSON key leaves them non-null.
     */
    public List<PartakeEntity> partake_list =new ArrayList<>();
    public List<PartakeEntity> prize_list =new ArrayList<>();
    public String prize_id;

    /**
     * Parses with a new Gson instance each call.
     */
    public static PartakeEntity fromJson(String json) {
        return (new Gson()).fromJson(json, PartakeEntity.class);
    }
}
