/*
 * Adds a share-counting call to the list-loading presenter contract.
 */
package com.melmezo.android.presenter;

public interface ChannelVideoPresenter extends BasePresenter {
	public void countShare();
}
