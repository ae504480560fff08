/*
 * View callback that receives a list of DynamicEntity items.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.DynamicEntity;

import java.util.List;

public interface TopFiveView extends BaseView{
    void onSuccess(List<DynamicEntity> entitys);
}
