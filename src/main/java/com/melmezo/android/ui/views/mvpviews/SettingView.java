/*
 * View callback logout, which takes no arguments and returns nothing.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface SettingView extends BaseView{
    void logout();
}
