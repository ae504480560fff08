/*
 * Comment contract: post a comment, light or delete by list position.
 */
package com.melmezo.android.presenter;

public interface Discuss2Presenter extends BasePresenter
{
    void createComment(String content, String comment_id, String
            at_users);

    void light(int position);

    void delete(int position);
}
