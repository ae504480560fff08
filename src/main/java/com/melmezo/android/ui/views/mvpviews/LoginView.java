/*
 * View callbacks: onErrorName passes back a UserEntity, and onSuccess carries nothing.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.UserEntity;

public interface LoginView extends BaseView {
    void onErrorName(UserEntity en);

    void onSuccess();
}
