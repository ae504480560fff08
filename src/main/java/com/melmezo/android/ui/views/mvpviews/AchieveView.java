/*
 * View callback that receives the loaded MedalsEntity list.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.MedalsEntity;

import java.util.List;

public interface AchieveView extends BaseView {
    void onSuccess(List<MedalsEntity> result);
}
