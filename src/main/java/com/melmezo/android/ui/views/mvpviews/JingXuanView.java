/*
 * View callbacks for the banner and getTop5 lists, plus getTouPiao, which passes a PartakeEntity
 * together with an isPartake flag. voteSuccess names the affected position.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.BannerEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.PartakeEntity;

import java.util.List;

public interface JingXuanView extends BaseView {
    void getBanner(List<BannerEntity> entities);

    void getTop5(List<DynamicEntity> entities);

    void getTouPiao(PartakeEntity entitys, boolean isPartake);

    void voteSuccess(int pos);
}
