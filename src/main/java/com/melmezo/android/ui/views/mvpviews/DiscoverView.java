/*
 * View callbacks for one DynamicEntity plus a delete flag, and light results given by position. It
 * also has create, focus and delete notices that carry no data.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.DynamicEntity;

public interface DiscoverView extends BaseView {
    void onGetDetail(DynamicEntity entity, boolean isDelete);

    void onCreateSuccess();

    void onFocus();

    void onLight(int pos);

    void lightCommentSuccess(int pos);

    void onDelete();
}
