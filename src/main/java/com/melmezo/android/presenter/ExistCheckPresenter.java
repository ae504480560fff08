/*
 * Contract for asking the server whether a phone number already exists.
 */
package com.melmezo.android.presenter;

public interface ExistCheckPresenter {
    void check(String phone);
}
