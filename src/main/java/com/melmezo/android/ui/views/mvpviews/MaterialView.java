/*
 * View callback getMeterials, which receives a list of MaterialEntity items.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.MaterialEntity;

import java.util.List;

public interface MaterialView extends BaseView{
    void getMeterials(List<MaterialEntity> entitys);
}
