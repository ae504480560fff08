/*
 * Presenter contract for loading MVP users and focusing one by list position.
 */
package com.melmezo.android.presenter;

public interface MVPPresenter extends BasePresenter {

    void onLoadMVP();//load MVP

    void focus(int position);
}
