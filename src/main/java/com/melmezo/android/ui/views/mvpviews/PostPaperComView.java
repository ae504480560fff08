/*
 * Adds no methods, so implementers get only the layout, loading, error and Activity hooks of
 * BaseView.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface PostPaperComView extends BaseView{
}
