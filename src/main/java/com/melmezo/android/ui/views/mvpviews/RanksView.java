/*
 * View callback that receives a list of MaterialEntity items.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.MaterialEntity;

import java.util.List;

public interface RanksView extends BaseView{
    void onSuccess(List<MaterialEntity> entitys);
}
