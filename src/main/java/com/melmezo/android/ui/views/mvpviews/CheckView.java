/*
 * View callback result, which passes back a bare int code.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface CheckView extends BaseView {
    void result(int code);
}
