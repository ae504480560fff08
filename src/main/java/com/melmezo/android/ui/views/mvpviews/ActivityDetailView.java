/*
 * View callback that receives a single PartakeEntity through getDatas.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.PartakeEntity;

public interface ActivityDetailView extends BaseView {
    void getDatas(PartakeEntity partakeEntity);
}
