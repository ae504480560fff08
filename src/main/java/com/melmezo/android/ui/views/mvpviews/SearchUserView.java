/*
 * View callback that receives a list of UserEntity items.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.UserEntity;

import java.util.List;

public interface SearchUserView extends BaseView{
    void onSuccess(List<UserEntity> entitys);
}
