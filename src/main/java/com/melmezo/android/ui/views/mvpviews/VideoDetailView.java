/*
 * View callbacks for one LongVideoEntity, a LongVideoEntity list through getTuijains, and a
 * lightSuccess with no data.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.LongVideoEntity;

import java.util.List;

public interface VideoDetailView extends BaseView {
    void getVideoSuccess(LongVideoEntity entity);

    void lightSuccess();

    void getTuijains(List<LongVideoEntity> entities);
}
