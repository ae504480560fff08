/*
 * Adds nothing to the paging calls of BasePresenter.
 */
package com.melmezo.android.presenter;

public interface TopicDetailPresenter extends BasePresenter {
}
