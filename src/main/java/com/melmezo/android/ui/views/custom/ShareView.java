package com.melmezo.android.ui.views.custom;

/**
 * Told the outcome of a share started through SharePresenter.
 */
public interface ShareView {

    void onShareResult(int result);
}
