/*
 * View callbacks: setText receives a string and onSuccess an int code. ForgetPwdView extends this
 * interface.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface ChangePhoneView extends BaseView {
    void setText(String text);

    void onSuccess(int code);
}
