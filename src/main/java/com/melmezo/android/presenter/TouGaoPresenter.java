/*
 * Declares two submission actions: sending the user's own video details, or recommending material
 * by URL.
 */
package com.melmezo.android.presenter;

public interface TouGaoPresenter {
    /**投稿自己的视频
     */
    void sendSelf(String name, String email, String video_url, String content);

    /**推荐素材
     */
    void sendFun(String url, String content);
}
