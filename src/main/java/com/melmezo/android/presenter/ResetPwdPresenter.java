/*
 * Actions for setting a new password and for requesting a password reset by email.
 */
package com.melmezo.android.presenter;

public interface ResetPwdPresenter {
    void resetPwd(String pwd, String confirm_pwd, String code);

    void resetEmail(String email);
}
