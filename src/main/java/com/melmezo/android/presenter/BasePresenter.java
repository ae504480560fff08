/*
 * Common contract for presenters that load a list and then extend it.
 */
package com.melmezo.android.presenter;

public interface BasePresenter {
	public void loadData(boolean loading);

	public void loadMore(boolean loading);
}
