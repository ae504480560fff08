/*
 * View callbacks for one ImageEntity, a list through getTuijains, a lightSuccess with no data, and
 * saveSuccess with an address string.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.ImageEntity;

import java.util.List;

public interface ImageDetailView extends BaseView {
    void getImagesSuccess(ImageEntity entity);

    void lightSuccess();

    void getTuijains(List<ImageEntity> entities);

    void saveSuccess(String address);
}
