/*
 * Serializable banner item with image, link, title, target object type and id, and start and end
 * times held as longs.
 */
package com.melmezo.android.entities;

import java.io.Serializable;

/**
 * Desc 滚动图片实体
 */
public class BannerEntity implements Serializable {

    public String image_url;
    public String website;
    public String title;
    public int object_type;
    public String activity_id;
    public long end_time;
    public String object_id;
    public long start_time;
}
