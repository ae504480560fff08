/*
 * Contract for publishing a video, either as a topic post or as an activity entry.
 */
package com.melmezo.android.presenter;

public interface PostVideoPresenter {

    void createVideo(String message, String image_url, String video_url, String file_id, boolean add, String atUsers, String topic_id);

    void createActivity(String message, String image_url, String video_url, String file_id, boolean add, String atUsers, String activity_id);
}
