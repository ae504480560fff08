/*
 * Presenter for a user's fans and follows lists, with follow toggling by list position.
 */
package com.melmezo.android.presenter;

public interface AllFansPresenter extends BasePresenter{

    /**
     * 关注或取消关注
     *
     * @param position
     */
    void focusUser(int position);
    void setUserId(String userId);

    /**
     * 加载粉丝
     */
    void requestFans();

    /**
     * 加载关注
     */
    void requestFollows();
}
