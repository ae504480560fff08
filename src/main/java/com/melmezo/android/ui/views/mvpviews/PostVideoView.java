package com.melmezo.android.ui.views.mvpviews;

/**
 * onCreateSuccess receives a key and url; onActivitySuccess carries no data at all.
 */
public interface PostVideoView extends BaseView {
    void onCreateSuccess(String key, String url);
    void onActivitySuccess();
}
