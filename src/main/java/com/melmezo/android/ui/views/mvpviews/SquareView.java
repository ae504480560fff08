/*
 * View callbacks for three lists: getBanner passes ImageEntity items, getDaren passes DarenEntity
 * items, and getTuijian passes UserEntity items.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.DarenEntity;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.UserEntity;

import java.util.List;

public interface SquareView extends BaseView {
    void getBanner(List<ImageEntity> entitys);

    void getDaren(List<DarenEntity> entitys);

    void getTuijian(List<UserEntity> entitys);
}
