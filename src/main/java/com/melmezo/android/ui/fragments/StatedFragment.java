package com.melmezo.android.ui.fragments;

import android.os.Bundle;

/**
 * BaseFragment with state hooks: onSaveState fills the saved instance state, and onRestoreState
 * gets it back once the view has been created, only when there is saved state.
 */
public class StatedFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }
}
