/*
 * Adds getBanner and getTuijian to the paging calls of BasePresenter.
 */
package com.melmezo.android.presenter;

public interface SquarePresenter extends BasePresenter {
    void getBanner();

    void getTuijian();
}
