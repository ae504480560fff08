/*
 * Loads banner, hot topics, videos, paged images and top-five items for an ActionView.
 */
package com.melmezo.android.presenter;

public interface ActionPresenter {

    void getBanner();

    void getHotTopic();

    void getVideos();

    void getImages(boolean showLoading);

    void getMoreImages(boolean showLoading);
    void getTopFive();

}
