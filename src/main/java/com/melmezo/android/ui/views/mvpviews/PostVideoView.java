package com.melmezo.android.ui.views.mvpviews;

/**
 * onCreateSuccess receives the new post's video_article_id and image_url; onActivitySuccess carries no data at all.
 */
public interface PostVideoView extends BaseView {
    void onCreateSuccess(String videoArticleId, String imageUrl);
    void onActivitySuccess();
}
