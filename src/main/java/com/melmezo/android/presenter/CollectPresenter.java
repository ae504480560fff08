/*
 * List-loading presenter contract that also takes an id through setId.
 */
package com.melmezo.android.presenter;

public interface CollectPresenter extends BasePresenter {

	public void setId(String id);
}
