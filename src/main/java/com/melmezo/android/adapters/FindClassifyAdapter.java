/*
 * Supplies the four discover tabs of a ViewPager, creating a JingXuanFragment, DynamicFragment,
 * TuijianFragment or MVPFragment for positions 0 to 3, while the page count and each title come
 * from the list given to the constructor.
 */
package com.melmezo.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melmezo.android.ui.fragments.DynamicFragment;
import com.melmezo.android.ui.fragments.JingXuanFragment;
import com.melmezo.android.ui.fragments.MVPFragment;
import com.melmezo.android.ui.fragments.TuijianFragment;

import java.util.List;

/**
 * Discover pages: 0 精选, 1 关注, 2 广场, 3 明星. The titles come from array_tab_find.
 */
public class FindClassifyAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, so the caller's own list drives both the count and the titles.
     */
    private List<String> mDatas;

    public FindClassifyAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        mDatas = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Titles are read by the same index, so the title list must follow this page order; any
        // position past 3 returns null.
        switch (position) {
            case 0:
                fragment = new JingXuanFragment();
                break;
            case 1:
                fragment = new DynamicFragment();
                break;
            case 2:
                fragment = new TuijianFragment();
                break;
            case 3:
                fragment = new MVPFragment();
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
