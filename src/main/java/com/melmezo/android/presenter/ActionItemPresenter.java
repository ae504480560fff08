/*
 * Detail, article, related-list and light requests for one video.
 */
package com.melmezo.android.presenter;

public interface ActionItemPresenter {

    void setId(String id);

    void light(String id);

    void getAction();

    void getArticle();

    void getTuijian();
}
