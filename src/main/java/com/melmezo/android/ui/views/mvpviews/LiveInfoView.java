/*
 * View callbacks: onSuccess gives one LiveEntity, and closeSuccess carries no data.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.LiveEntity;

public interface LiveInfoView extends BaseView {
    void onSuccess(LiveEntity entity);
    void closeSuccess();
}
