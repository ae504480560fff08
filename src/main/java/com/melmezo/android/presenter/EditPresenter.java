/*
 * Contract for editing the signed-in user's profile fields and reading the stored user record.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.UserEntity;

public interface EditPresenter {
    void modifyInformation(String avatar, String website, String nickname, String desc, int sex);

    UserEntity getUserInfo();
}
