/*
 * View callbacks for one UserEntity, a UserEntity list through getRecommendUser, and an onFocus
 * with no data.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.UserEntity;

import java.util.List;

public interface PersonalView extends BaseView{
    void onSuccess(UserEntity entity);

    void getRecommendUser(List<UserEntity> entitys);

    void onFocus();
}
