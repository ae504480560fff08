/*
 * View callback onSuccess, which carries no data and only signals completion.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface EditView extends BaseView{
    void onSuccess();
}
