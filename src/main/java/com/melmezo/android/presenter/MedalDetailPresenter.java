/*
 * Contract for fetching one medal's detail and applying for it.
 */
package com.melmezo.android.presenter;

public interface MedalDetailPresenter {

    void getDetail();

    void askFot();
}
