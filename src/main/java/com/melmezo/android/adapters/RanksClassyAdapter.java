/*
 * Shows three ranking pages, each a fresh RnaksFragment told by its "type" argument which ranking
 * it is, with titles taken from a fixed three-entry array.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melmezo.android.ui.fragments.RnaksFragment;

/**
 * One RnaksFragment per ranking, its "type" argument being the page index.
 */
public class RanksClassyAdapter extends FragmentPagerAdapter {
    /**
     * Its length sets the page count, so 0, 1 and 2 are the only type values ever handed out.
     */
    private String[] mTitles = {"周榜", "月榜", "总榜"};

    public RanksClassyAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new RnaksFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
