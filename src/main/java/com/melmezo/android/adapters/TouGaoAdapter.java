/*
 * Supplies the pages of a tabbed ViewPager: tab titles come from the array_tougao string array,
 * and the page count is that array's length. getItem builds a recommendation fragment for page 0
 * and a second fragment for page 1, and getPageTitle reads the title for each page from the same
 * list by index.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melmezo.android.R;
import com.melmezo.android.ui.fragments.IHaveThingsFragmemt;
import com.melmezo.android.ui.fragments.TuiJianMineFragmemt;

import java.util.Arrays;
import java.util.List;

public class TouGaoAdapter extends FragmentPagerAdapter {
    private List<String> mDatas;
    public TouGaoAdapter(FragmentManager fm, Context context) {
        super(fm);
        mDatas = Arrays.asList(context.getResources().getStringArray(R.array.array_tougao));
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for any position other than 0 or 1.
        Fragment fragment = null;
        //创建fragment
        switch (position) {
            case 0:
                // FragmentPagerAdapter calls getItem only when its FragmentManager holds no
                // fragment for that position yet, so building a new instance here does not
                // duplicate pages.
                fragment = new TuiJianMineFragmemt();
                break;
            case 1:
                fragment = new IHaveThingsFragmemt();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * 覆写该方法,在Tabs使用title属性(若未设置,需覆写该方法,该方法返回值将用来作为Tab标题)
     *
     * @param position
     * @return
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the same list that sets getCount, so every valid page has a title.
        return mDatas.get(position);
    }
}
