/*
 * View callback onCreateArticleSuccess, which signals completion without data.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface PostContentView extends BaseView{
    void onCreateArticleSuccess();
}
