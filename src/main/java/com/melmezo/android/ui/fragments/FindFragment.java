/*
 * Hosts a tabbed pager whose titles come from the array_tab_find string array and whose pages
 * FindClassifyAdapter supplies through the child fragment manager. The inflated view is cached in
 * rootView, so later onCreateView calls return it without inflating or initialising again. The
 * saved-state hooks are empty, so nothing is kept in the Bundle. Analytics page events bracket
 * resume and pause.
 */
package com.melmezo.android.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmezo.android.R;
import com.melmezo.android.adapters.FindClassifyAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class FindFragment extends StatedFragment {

    private View rootView;
    private FindClassifyAdapter mAdapter;
    private ViewPager vp;
    private SlidingTabLayout mSlidingTabLayout;
    private List<String> titles;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Once rootView is set it is reused. If initialize throws after inflation succeeds, the
        // exception is only printed and the partly set-up view is still returned.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.fg_find, container, false);
                initialize(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initialize(View rootView) {
        titles = Arrays.asList(getActivity().getResources().getStringArray(R.array.array_tab_find));
        mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        vp = (ViewPager) rootView.findViewById(R.id.vp);
        mAdapter = new FindClassifyAdapter(getChildFragmentManager(), titles);
        vp.setAdapter(mAdapter);
        // The tab strip is bound after the adapter is set, so it can read the pages the adapter
        // already holds.
        mSlidingTabLayout.setViewPager(vp);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(FindFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FindFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
