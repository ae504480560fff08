/*
 * View callbacks around one MaterialEntity: onSuccess delivers it, onLight carries no data, and
 * two methods deliver DynamicEntity lists.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.MaterialEntity;

import java.util.List;

public interface ActionItemView extends BaseView{
    void onSuccess(MaterialEntity entity);

    void onLight();

    void onArticleSuccess(List<DynamicEntity> entitys);

    void onTuijianSuccess(List<DynamicEntity> entitys);

}
