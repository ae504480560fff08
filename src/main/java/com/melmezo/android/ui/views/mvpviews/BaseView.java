/*
 * Base contract of the mvpviews interfaces: a layout id, loading toggles, errors with a status
 * code, and the host Activity.
 */
package com.melmezo.android.ui.views.mvpviews;

import android.app.Activity;

public interface BaseView {
    int getLayoutId();

    void showLoading();

    void hideLoading();

    void showError(String e, int status);

    Activity getActivity();
}
