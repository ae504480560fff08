/*
 * Adds following a listed user by position, plus an id setter.
 */
package com.melmezo.android.presenter;

public interface TuijianUserPresenter extends BasePresenter{
    void focusUser(int position);

    void setId(String userId);
}
