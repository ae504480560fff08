/*
 * Presenter contract adding nothing beyond BasePresenter.
 */
package com.melmezo.android.presenter;

public interface MaterialPresenter extends BasePresenter {
}
