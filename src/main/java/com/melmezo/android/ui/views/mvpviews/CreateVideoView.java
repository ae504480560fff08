package com.melmezo.android.ui.views.mvpviews;

/**
 * Video creation callback; onCreateSuccess receives a key string and a url string.
 */
public interface CreateVideoView extends BaseView {
    void onCreateSuccess(String key, String url);
}
