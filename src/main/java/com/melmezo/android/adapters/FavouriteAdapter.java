/*
 * Supplies the pages of the favourites tab pager. Tab titles come from the array_favourite string
 * resource, position 0 becomes FavouriteActionFragment and position 1 becomes
 * FavouriteVideoFragment.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melmezo.android.R;
import com.melmezo.android.ui.fragments.FavouriteActionFragment;
import com.melmezo.android.ui.fragments.FavouriteVideoFragment;

import java.util.Arrays;
import java.util.List;

public class FavouriteAdapter extends FragmentPagerAdapter{

    private List<String> mDatas;

    public FavouriteAdapter(FragmentManager fm, Context context) {
        super(fm);
        // getCount follows this array's length while getItem builds pages only for 0 and 1, so the
        // array and the switch have to stay in step.
        mDatas = Arrays.asList(context.getResources().getStringArray(R.array.array_favourite));
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for a position yet, so
        // each page is built once and then reused.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new FavouriteActionFragment();
                break;
            case 1:
                fragment = new FavouriteVideoFragment();
                break;
        }

        // Any position other than 0 or 1 returns null.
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
