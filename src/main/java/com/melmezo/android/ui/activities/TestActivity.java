/*
 * Hosts the two submission tabs. A ViewPager is filled by TouGaoAdapter through the support
 * fragment manager and linked to a SlidingTabLayout. This activity makes the MobclickAgent session
 * calls; its fragments record only their own page timing.
 */
package com.melmezo.android.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.melmezo.android.R;
import com.melmezo.android.adapters.TouGaoAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 投稿：两个页签，推荐我 和 我有料
 */
public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("投稿");
        ViewPager vp = (ViewPager) findViewById(R.id.vp);
        // The adapter has to be set before the pager is linked, because the tab layout builds its
        // tabs from the pager's adapter.
        vp.setAdapter(new TouGaoAdapter(getSupportFragmentManager(), this));
        ((SlidingTabLayout) findViewById(R.id.sliding_tabs)).setViewPager(vp);
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_common_tabhost;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TestActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TestActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
