/*
 * Declares the article detail actions: paged detail loading, commenting, liking, share counting,
 * deleting, following a user and liking comments.
 */
package com.melmezo.android.presenter;

public interface UgcDetailPresenter extends BasePresenter{
    void getDetail(boolean isMore, boolean isShowLoading);

    void createComment(String video_article_id, String content, String comment_id, String at_users);

    void onLike();

    void countShare();

    void delete();

    void onFocus(String user_id);

    void commentlight(String id, int position);
}
