/*
 * Logs the current user out.
 */
package com.melmezo.android.presenter;

public interface SettingPresenter {
    void loginOut();
}
