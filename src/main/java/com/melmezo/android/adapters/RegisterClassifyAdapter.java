/*
 * Supplies the two registration tabs of a ViewPager, a PhoneRegisterFragment at 0 and an
 * EmailRegisterFragment at 1, with the page count and titles taken from the list passed in.
 */
package com.melmezo.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melmezo.android.ui.fragments.EmailRegisterFragment;
import com.melmezo.android.ui.fragments.PhoneRegisterFragment;

import java.util.List;

/**
 * Register pages: 0 phone, 1 email. The titles come from array_register.
 */
public class RegisterClassifyAdapter extends FragmentPagerAdapter {
    private List<String> mDatas;

    public RegisterClassifyAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        mDatas = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Titles are looked up by the same index, so the title list must put phone before email;
        // any other position returns null.
        switch (position) {
            case 0:
                fragment = new PhoneRegisterFragment();
                break;
            case 1:
                fragment = new EmailRegisterFragment();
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
