/*
 * View callbacks with the same shape as ChangePhoneView, though the two types are unrelated: a
 * string for setText and an int code for onSuccess.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface RegisterView extends BaseView {
    void setText(String text);

    void onSuccess(int code);
}
