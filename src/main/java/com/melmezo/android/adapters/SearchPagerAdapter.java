/*
 * Supplies the two search tabs: page 0 gets the fragment from MaterialSearchFragment.getInstance
 * and page 1 the one from UserFragment.getInstance, with the count and titles read from the given
 * list.
 */
package com.melmezo.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melmezo.android.ui.fragments.MaterialSearchFragment;
import com.melmezo.android.ui.fragments.UserFragment;

import java.util.List;

/**
 * Search pages: 0 materials, 1 users, matching the QueryEvent position each page listens for.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {
    private List<String> mDatas;

    public SearchPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        mDatas = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Whether getInstance returns a new fragment or a shared one is decided in those classes,
        // and any position past 1 returns null here.
        switch (position) {
            case 0:
                fragment = MaterialSearchFragment.getInstance();
                break;
            case 1:
                fragment = UserFragment.getInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mDatas.get(position);
    }
}
