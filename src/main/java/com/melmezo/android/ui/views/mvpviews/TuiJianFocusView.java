/*
 * View callbacks for a UserEntity list and for commitSuccess, which carries no data.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.UserEntity;

import java.util.List;

public interface TuiJianFocusView extends BaseView{
    void onSuccess(List<UserEntity> entitys);

    void commitSuccess();
}
