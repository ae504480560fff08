/*
 * View callbacks for two UserEntity lists, onMVP and onRecommend, plus onFocus with an item
 * position.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.UserEntity;

import java.util.List;

public interface MVPView extends BaseView{
    void onMVP(List<UserEntity> entitys);

    void onRecommend(List<UserEntity> entitys);

    void onFocus(int pos);

}
