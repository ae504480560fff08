/*
 * View callback that receives a MaterialEntity list.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.MaterialEntity;

import java.util.List;

public interface MaterialSearchView extends BaseView{
    void onSuccess(List<MaterialEntity> entitys);
}
