/*
 * Marker interface adding nothing to BasePresenter; AchievePresenterImp implements it for medals.
 */
package com.melmezo.android.presenter;

public interface AchievePresenter extends BasePresenter {


}
