/*
 * View callbacks with two entry points for AtEntity lists: a plain load and a search.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.AtEntity;

import java.util.List;

public interface AtView extends BaseView {
    void onSuccess(List<AtEntity> entitys);

    void onSearchSuccess(List<AtEntity> entitys);

}
