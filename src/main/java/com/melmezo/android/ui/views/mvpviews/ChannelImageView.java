/*
 * View callback that receives the loaded ImageEntity list.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.ImageEntity;

import java.util.List;

public interface ChannelImageView extends BaseView {
    void onSuccess(List<ImageEntity> entities);
}
