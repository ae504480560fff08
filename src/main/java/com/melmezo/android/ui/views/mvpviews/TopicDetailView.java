/*
 * View callback that passes one TopicEntity together with an isFocus flag.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.TopicEntity;

public interface TopicDetailView extends BaseView{
    void onSuccess(TopicEntity entity, boolean isFocus);
}
