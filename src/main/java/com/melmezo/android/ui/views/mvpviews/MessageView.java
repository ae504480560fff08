/*
 * View callbacks for a UserEntity list and for onFocusSuccess with an item position.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.UserEntity;

import java.util.List;

public interface MessageView extends BaseView {
    void onSuccess(List<UserEntity> entities);

    void onFocusSuccess(int pos);
}
