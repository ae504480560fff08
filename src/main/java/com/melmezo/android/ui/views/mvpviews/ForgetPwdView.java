/*
 * Extends ChangePhoneView and adds an onSuccess overload that takes a String instead of an int.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface ForgetPwdView extends ChangePhoneView {
    void onSuccess(String s);
}
