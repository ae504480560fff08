/*
 * Declares presenter calls for vote lists, a top five, a banner and voting.
 */
package com.melmezo.android.presenter;

public interface JingXuanPresenter {
    void getTouPiaos();

    void getTopFive();

    void getBanner();


    void getTouPiao();

    void vote(String id,int position);

    void setId(String id);
}
