/*
 * Marker type: works screens use CollectPresenter's methods and add nothing.
 */
package com.melmezo.android.presenter;

public interface WorksPresenter extends CollectPresenter {
}
