/*
 * Looks up users by the given key text.
 */
package com.melmezo.android.presenter;

public interface SearchUserPresenter {
    void searchUser(String key);
}
