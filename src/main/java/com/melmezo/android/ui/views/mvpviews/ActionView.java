/*
 * View callbacks with one method per content list: banners, the getTop5Success DynamicEntity list,
 * LongVideoEntity videos, ImageEntity images and VideoTopicEntity topics. All five take a List and
 * return nothing.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.BannerEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.VideoTopicEntity;

import java.util.List;

public interface ActionView extends BaseView {
    void getBannerSuccess(List<BannerEntity> entities);

    void getTop5Success(List<DynamicEntity> entities);

    void getVideoSuccess(List<LongVideoEntity> entities);

    void getImageSuccess(List<ImageEntity> entities);

    void getTopicSuccess(List<VideoTopicEntity> entities);
}
