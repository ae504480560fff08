/*
 * Wraps a Toolbar installed as the activity's support action bar and shows the up arrow, which
 * triggers the activity's back handling. Every setter returns this, so calls can be chained.
 */
package com.melmezo.android.ui.views;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * The activity's toolbar, set as its support action bar. The up arrow acts as the back key.
 */
public class TitleBar {
    private final Toolbar mToolbar;
    private final ActionBar mActionBar;

    public TitleBar(final AppCompatActivity activity, Toolbar toolbar) {
        mToolbar = toolbar;
        activity.setSupportActionBar(toolbar);
        // The action bar is read back only after setSupportActionBar, and from then on it is
        // backed by this toolbar.
        mActionBar = activity.getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow goes through onBackPressed, so any back handling the activity
                // overrides applies to it too.
                activity.onBackPressed();
            }
        });
    }

    public TitleBar setTitle(int resId) {
        mActionBar.setTitle(resId);
        return this;
    }

    public TitleBar setTitle(String title) {
        mActionBar.setTitle(title);
        return this;
    }

    public TitleBar hideTitleBar() {
        mToolbar.setVisibility(View.GONE);
        return this;
    }

    public TitleBar showTitleBar() {
        mToolbar.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBar addCustom(View view) {
        // With title display turned off, later setTitle calls have no visible effect while the
        // custom view is shown.
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(view);
        return this;
    }

    public TitleBar setDisplayHomeAsUpEnabled(boolean enabled) {
        mActionBar.setDisplayHomeAsUpEnabled(enabled);
        return this;
    }
}
