/*
 * Wraps a DrawerLayout whose content holds a LinearLayout panel (llDraw) and a Toolbar (toolBar),
 * and exposes chainable setters that each return this. The constructor looks up both views, so
 * later calls rely on them being present. setFrom and setContentView shape the panel, openDraw and
 * closeDrawers drive the drawer, and setDrawerListener ties the toolbar's toggle button to open
 * and close events.
 */
package com.melmezo.android.ui.views;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.melmezo.android.R;

public class DrawView {

	private LinearLayout mLayout;
	private Toolbar mToolBar;
	private DrawerLayout mDrawer;
	private ActionBarDrawerToggle mDrawerToggle;

	public interface ToolBarDrawerToggle {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	/**
	 * If the layout lacks either id, findViewById yields null and later calls that use that field
	 * throw.
	 */
	public DrawView(DrawerLayout layout) {
		mDrawer = layout;
		initView(layout);
	}

	private void initView(View v) {
		mLayout = (LinearLayout) v.findViewById(R.id.llDraw);
		mToolBar = (Toolbar) v.findViewById(R.id.toolBar);
	}

	/**
	 * DrawerLayout reads the gravity in these full-size params to pick the edge the panel slides
	 * from, for example Gravity.START.
	 */
	public DrawView setFrom(int gravity) {
		DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
				DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
		params.gravity = gravity;
		mLayout.setLayoutParams(params);
		return this;
	}

	/**
	 * Clearing first keeps exactly one content view in the panel after each call.
	 */
	public DrawView setContentView(View view) {
		mLayout.removeAllViews();
		mLayout.addView(view);
		return this;
	}

	public DrawView openDraw(int gravity) {
		mDrawer.openDrawer(gravity);
		return this;
	}

	public DrawView closeDrawers() {
		mDrawer.closeDrawers();
		return this;
	}

	/**
	 * syncState makes the toolbar icon match the drawer's current state, and registering the
	 * toggle replaces any earlier listener. The toggle must be non-null, because both callbacks
	 * call it without checking.
	 */
	public DrawView setDrawerListener(final Activity context, int openRes,
			int closeRes, final ToolBarDrawerToggle toggle) {
		mDrawerToggle = new ActionBarDrawerToggle(context, mDrawer, mToolBar,
				openRes, closeRes) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				toggle.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				toggle.onDrawerClosed(drawerView);
			}
		};
		mDrawerToggle.syncState();
		mDrawer.setDrawerListener(mDrawerToggle);
		return this;
	}

	/**
	 * Uses the text_open and text_close strings, and its overrides only run the default toggle
	 * behaviour.
	 */
	public DrawView setDrawerListener(final Activity context) {
		mDrawerToggle = new ActionBarDrawerToggle(context, mDrawer, mToolBar,
				R.string.text_open, R.string.text_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		};
		mDrawerToggle.syncState();
		mDrawer.setDrawerListener(mDrawerToggle);
		return this;
	}
}
