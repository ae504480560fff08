/*
 * Shows channel categories as swipeable tabs: titles come from a string array resource,
 * ChannelClassifyAdapter builds the pages from them, and the sliding tab strip follows the pager.
 */
package com.melmezo.android.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.melmezo.android.R;
import com.melmezo.android.adapters.ChannelClassifyAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public class ChannelActivity extends BaseActivity {
    private List<String> titles;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("精选");
        initialize();
    }

    private void initialize() {
        titles = Arrays.asList(getActivity().getResources().getStringArray(R.array.array_tab_channel));
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        vp = (ViewPager) findViewById(R.id.vp);
        vp.setAdapter(new ChannelClassifyAdapter(getSupportFragmentManager(), titles));
        // The tab strip is bound only after the pager has its adapter, because setViewPager needs
        // that adapter to build the tabs.
        mSlidingTabLayout.setViewPager(vp);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fg_find;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is keyed by the class's simple name and closed under the same name in
        // onPause.
        MobclickAgent.onPageStart(ChannelActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ChannelActivity.class.getSimpleName()); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
