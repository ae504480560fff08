/*
 * Contract for sending user feedback with an optional picture path and a contact phone.
 */
package com.melmezo.android.presenter;

public interface FeedBackPresenter {
    void sendFeedBack(String path, String content, String phone);
}
