/*
 * Two code-request overloads: by user name alone, or by user name together with a password.
 */
package com.melmezo.android.presenter;

/**
 * 获取短信接口
 */
public interface ForgetPasswordPresenter {
    void getCode(String user_name);
    void getCode(String user_name,String password);
}
