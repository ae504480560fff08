package com.melmezo.android.presenter;

/**
 * Declares presenter calls for the app version and unread messages.
 */
public interface HomePresenter {
    void getVersion();

    void getUnReadMsg();
}
