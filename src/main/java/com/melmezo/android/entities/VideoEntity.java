/*
 * Serializable record of a video's ids, its video location and its preview image.
 */
package com.melmezo.android.entities;

import java.io.Serializable;

/**
 * 视频：本地选取的视频(路径与缩略图路径)，或作品列表里的一条视频
 */
public class VideoEntity implements Serializable {
    public String video_id;
    public String video_article_id;
    public String video;
    public String video_image;
}
