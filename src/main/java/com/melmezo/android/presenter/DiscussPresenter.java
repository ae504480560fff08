/*
 * Extends the base presenter with lighting a listed comment and posting a scored comment.
 */
package com.melmezo.android.presenter;

public interface DiscussPresenter extends BasePresenter {
    void light(int position);
    void postComment(String comment, String stars);
}
