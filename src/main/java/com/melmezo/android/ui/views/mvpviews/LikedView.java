/*
 * View callbacks for a UserEntity list and for onFocus with an item position.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.UserEntity;

import java.util.List;

public interface LikedView extends BaseView {
    void onSuccess(List<UserEntity> entities);

    void onFocus(int pos);
}
