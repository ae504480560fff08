/*
 * Serializable record of a topic's id, name and image URL.
 */
package com.melmezo.android.entities;

import java.io.Serializable;

/**
 * 视频话题
 */
public class VideoTopicEntity implements Serializable {
    public String topic_id;
    public String name;
    public String image_url;
}
