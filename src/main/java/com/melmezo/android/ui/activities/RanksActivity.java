/*
 * Shows the rankings screen as a ViewPager filled by RanksClassyAdapter, with a sliding tab strip
 * bound to it, and reports page start, end, resume and pause to MobclickAgent analytics.
 */
package com.melmezo.android.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.melmezo.android.R;
import com.melmezo.android.adapters.RanksClassyAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

public class RanksActivity extends BaseActivity {
    private SlidingTabLayout tabLayout;
    private ViewPager vp;
    private RanksClassyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("排行榜");

        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_common_tabhost;
    }

    private void initialize() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        vp = (ViewPager) findViewById(R.id.vp);
        mAdapter=new RanksClassyAdapter(getSupportFragmentManager(),this);
        vp.setAdapter(mAdapter);
        // The tab strip reads its pages from the pager, so it is bound only after setAdapter.
        tabLayout.setViewPager(vp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause, bracketing the time this screen is
        // visible.
        MobclickAgent.onPageStart(RanksActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RanksActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
