/*
 * Contract for searching materials by the text passed as appendix.
 */
package com.melmezo.android.presenter;

public interface MaterialSearchPresenter {
    void search(String appendix);
}
