/*
 * Single request that loads one activity's details into its view.
 */
package com.melmezo.android.presenter;

public interface ActivityDetailPresenter {

    void getData();
}
