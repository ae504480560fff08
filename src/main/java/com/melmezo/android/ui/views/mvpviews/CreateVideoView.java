package com.melmezo.android.ui.views.mvpviews;

/**
 * Video creation callback; onCreateSuccess receives the new post's video_article_id and its image_url.
 */
public interface CreateVideoView extends BaseView {
    void onCreateSuccess(String videoArticleId, String imageUrl);
}
