/*
 * View callbacks: getDetail gives one MedalsEntity, and apply carries no data.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.MedalsEntity;

public interface MedalDetailView extends BaseView {
    void getDetail(MedalsEntity medalsEntity);
    void apply();
}
