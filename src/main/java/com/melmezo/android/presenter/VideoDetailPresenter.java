/*
 * Declares the video detail actions: setting an id, loading recommendations and videos, liking,
 * and counting shares, downloads and views.
 */
package com.melmezo.android.presenter;

public interface VideoDetailPresenter {
    void setId(String id);

    void getTuijians(boolean showLoading);

    void light();

    void countShare();

    void getVideos();

    void getTuijian(boolean isShowLoading);

    void countDownload();

    void countWatch();
}
