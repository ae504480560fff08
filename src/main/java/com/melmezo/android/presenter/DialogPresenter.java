/*
 * Comment dialog contract: set the target item, post a comment, light a listed comment.
 */
package com.melmezo.android.presenter;

public interface DialogPresenter extends BasePresenter
{

    void setId(String id, boolean isVideo);

    void comment(String content, String comment_id, String
            at_users);

    void light(int count);
}
