/*
 * Hosts a tabbed ViewPager whose pages come from FavouriteAdapter, with SlidingTabLayout drawing
 * the tab strip, and reports page views to Umeng analytics.
 */
package com.melmezo.android.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.melmezo.android.R;
import com.melmezo.android.adapters.FavouriteAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

/**我的收藏
 */
public class FavouriteActivity extends BaseActivity{
    private SlidingTabLayout tabLayout;
    private FavouriteAdapter mAdapter;
    private ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_mycollect);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_common_tabhost;
    }

    private void initialize() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        vp = (ViewPager) findViewById(R.id.vp);
        mAdapter = new FavouriteAdapter(getSupportFragmentManager(),this);
        vp.setAdapter(mAdapter);
        // The ViewPager gets its adapter first, because setViewPager builds the tabs from that
        // adapter.
        tabLayout.setViewPager(vp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the class's simple name.
        MobclickAgent.onPageStart(FavouriteActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FavouriteActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
