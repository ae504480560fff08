/*
 * Video-article record with author, counts, status and is_top. It does not implement Serializable,
 * unlike most entities here.
 */
package com.melmezo.android.entities;

public class VideoArticleEntity {

    public String create_time;
    public String title;
    public String nickname;
    public int light;
    public String avatar;
    public String video_id;
    public String user_id;
    public String video_image;
    public int is_light;
    public String video_article_id;
    public String comment_count;
    public String message;
    public String video;
    public String status;
    public String is_top;
    public String update_time;
}
