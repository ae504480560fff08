/*
 * View callback onResetSuccess, which passes back a single int code.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface ResetPwdView extends BaseView{
    void onResetSuccess(int code);
}
