/*
 * View callbacks for a DynamicEntity list, plus light and delete results that each identify an
 * item by position.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.DynamicEntity;

import java.util.List;

public interface HomeFragmentView extends BaseView{
    void onSuccess(List<DynamicEntity> entities);

    void lightSuccess(int pos);

    void onDelete(int pos);
}
