/*
 * Contract for phone sign-up: request an SMS code, check it, then register.
 */
package com.melmezo.android.presenter;

public interface RegisterPresenter {
    void getCode(String phone);

    void verifyCode(String phone, String code);

    void register(String phone, String password, String nickname, String head, String verifycode, int sex);
}
