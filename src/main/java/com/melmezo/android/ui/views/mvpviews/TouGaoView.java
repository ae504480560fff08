/*
 * View callback onSuccess, which carries no data.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface TouGaoView extends BaseView {
    void onSuccess();
}
