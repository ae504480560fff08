/*
 * Contract for requesting a phone verification code and changing the phone.
 */
package com.melmezo.android.presenter;

public interface ModPhonePresenter {

    void getCode(String phone);

    void modPhone(String code, String phone);
}
