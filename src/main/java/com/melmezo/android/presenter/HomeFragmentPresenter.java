/*
 * Declares the home feed's per-item actions, each addressed by list position.
 */
package com.melmezo.android.presenter;

public interface HomeFragmentPresenter extends BasePresenter {
    void light(int position);

    void countShare(int position);

    void delete(int position);

    void setPosition(int position);
}
