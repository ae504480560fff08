/*
 * Tabbed page that puts a SlidingTabLayout over a ViewPager. The tab titles come from the
 * array_tab_channel resource. ChannelClassifyAdapter builds the pages from those titles through
 * the child fragment manager, so the pages are nested in this fragment. The root view is built
 * once and reused on later onCreateView calls.
 */
package com.melmezo.android.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmezo.android.R;
import com.melmezo.android.adapters.ChannelClassifyAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

/**
 * Desc :发现Fragment
 */
public class ChannelFragment extends BaseFragment {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager vp;
    private List<String> titles;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached rootView is returned as is, so the tabs and pages are not rebuilt when the view
        // is recreated. If inflation throws, rootView stays null and the next call tries again.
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initialize(View rootView) {
        titles = Arrays.asList(getActivity().getResources().getStringArray(R.array.array_tab_channel));
        mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        vp = (ViewPager) rootView.findViewById(R.id.vp);
        // Child fragment manager is used because the pages are fragments nested inside this one.
        vp.setAdapter(new ChannelClassifyAdapter(getChildFragmentManager(), titles));
        // The tab strip reads its titles and page count from the pager's adapter, so the adapter
        // is set on the pager first.
        mSlidingTabLayout.setViewPager(vp);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same name.
        MobclickAgent.onPageStart(ChannelFragment.class.getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ChannelFragment.class.getSimpleName());
    }

}
