/*
 * Paged list presenter that also takes an integer type filter.
 */
package com.melmezo.android.presenter;

public interface RanksPresenter extends BasePresenter {
    void setType(int type);
}
