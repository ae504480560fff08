/*
 * View callbacks: onSuccess gives one UserEntity, and onFocus carries no data.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.UserEntity;

public interface MineView extends BaseView {
    void onSuccess(UserEntity entity);

    void onFocus();
}
