/*
 * Single call that requests the top list for its view.
 */
package com.melmezo.android.presenter;

public interface TopFivePresenter {
    void getTopFive();
}
