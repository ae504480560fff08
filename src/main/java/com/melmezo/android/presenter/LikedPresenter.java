/*
 * Presenter contract adding a follow action on a listed user.
 */
package com.melmezo.android.presenter;

public interface LikedPresenter extends BasePresenter {
    void focus(int position);
}
