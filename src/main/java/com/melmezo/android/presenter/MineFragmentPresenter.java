/*
 * Contract for loading the user profile and the unread message count.
 */
package com.melmezo.android.presenter;

public interface MineFragmentPresenter {

    void getUserInfo();
    void getUnReadMessage();
}
