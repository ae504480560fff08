/*
 * View callback that receives the loaded LongVideoEntity list and nothing more.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.LongVideoEntity;

import java.util.List;

public interface ChannelVideoView extends BaseView {
    void onSuccess(List<LongVideoEntity> entities);
}
