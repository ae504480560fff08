/*
 * Hosts the second registration step as tabbed pages, with titles from the array_register string
 * array and pages supplied by RegisterClassifyAdapter. A logo above the tabs follows the selected
 * page: the phone icon for the first page and the email icon for any other. Analytics page
 * tracking runs in onResume and onPause.
 */
package com.melmezo.android.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.RegisterClassifyAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public class Register2Activity extends BaseActivity {
    private SlidingTabLayout tabLayout;
    private ViewPager vp;
    private List<String> titles;
    private ImageView ivLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().hideTitleBar();
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_register2;
    }

    private void initialize() {
        // Tab titles come from resources, and their count and order are exactly what the adapter
        // receives.
        titles = Arrays.asList(getActivity().getResources().getStringArray(R.array.array_register));
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        vp = (ViewPager) findViewById(R.id.vp);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);

        vp.setAdapter(new RegisterClassifyAdapter(getSupportFragmentManager(), titles));
        tabLayout.setViewPager(vp);
        // Set up front because onPageSelected fires only on later page changes, not for the page
        // shown at start.
        ivLogo.setBackgroundResource(R.mipmap.ic_login_phone);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 maps to the phone icon, and every other index, such as 1, shows the email
                // icon.
                if (position == 0) {
                    ivLogo.setBackgroundResource(R.mipmap.ic_login_phone);
                } else {
                    ivLogo.setBackgroundResource(R.mipmap.ic_login_email);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(Register2Activity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(Register2Activity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
