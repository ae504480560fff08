/*
 * Declares loading users to follow and committing the chosen ids.
 */
package com.melmezo.android.presenter;

public interface TuiJianFocusPresenter {
    void getFocus();

    void commit(String ids);
}
