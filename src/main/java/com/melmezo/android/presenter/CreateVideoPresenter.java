/*
 * Contract for submitting a video post with message, media URLs and mentioned users.
 */
package com.melmezo.android.presenter;

public interface CreateVideoPresenter
{

    void createvideo(String message, String image_url, String
            video_url, String
                             video_id, boolean isAdd, String atusers);

}
