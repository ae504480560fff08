/*
 * Contract for changing the password from old, new and confirmation values.
 */
package com.melmezo.android.presenter;

public interface ModPasswordPresenter {

    void modPassword(final String old, final String newPwd, String confirmPwd);
}
