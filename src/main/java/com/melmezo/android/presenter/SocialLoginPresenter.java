/*
 * Entry points for third-party login, one for each supported platform.
 */
package com.melmezo.android.presenter;

public interface SocialLoginPresenter {
    void login_qq();

    void login_sina();

    void login_weiChat();
}
