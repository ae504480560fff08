/*
 * Presenter contract for notifications, adding a type filter, an unread count and follow.
 */
package com.melmezo.android.presenter;

public interface NotifyPresenter extends BasePresenter {
    void setType(int type);

    void getUnReadMesg();
    void focusUser(int position);
}
