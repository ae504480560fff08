/*
 * Supplies the two channel tabs of a ViewPager: position 0 builds a VideoFragment and position 1
 * an ImageFragment, while the page count and every title come from the list passed to the
 * constructor.
 */
package com.melmezo.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melmezo.android.ui.fragments.ImageFragment;
import com.melmezo.android.ui.fragments.VideoFragment;

import java.util.List;

/**
 * Channel pages: 0 videos, 1 pictures. The titles come from array_tab_channel.
 */
public class ChannelClassifyAdapter extends FragmentPagerAdapter {
    private List<String> mDatas;

    public ChannelClassifyAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        mDatas = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // FragmentPagerAdapter calls this only when it holds no fragment for the page yet, and
        // positions other than 0 and 1 fall through and return null.
        switch (position) {
            case 0:
                fragment = new VideoFragment();
                break;
            case 1:
                fragment = new ImageFragment();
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
