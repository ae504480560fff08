/*
 * View callbacks for a UserEntity list and for onFocusSuccess with an int index.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.UserEntity;

import java.util.List;

public interface MyFollowsView extends BaseView{
    void onSuccess(List<UserEntity> entitys);

    void onFocusSuccess(int i);
}
