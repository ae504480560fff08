/*
 * View callback that receives a list of VideoEntity items.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.VideoEntity;

import java.util.List;

public interface WorksView extends BaseView{
    void onSuccess(List<VideoEntity> entities);
}
