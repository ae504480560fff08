/*
 * Shows a ranking list and a set of recommended users in one pull-to-refresh RecyclerView backed
 * by a single adapter. On view creation, the presenter is asked for the ranking (onLoadMVP) and
 * for the first page (loadData(true)); results arrive in onMVP and onRecommend, which replace the
 * shared lists in place. Pulling down reloads, and pulling up or stopping a scroll at the last
 * item loads more. Tapping an adapter item asks the presenter to follow; its answer comes back in
 * onFocus, which flips that recommended user's is_focus flag and redraws the row.
 */
package com.melmezo.android.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melmezo.android.R;
import com.melmezo.android.adapters.MVPFragmentAdapter;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.MVPPresenter;
import com.melmezo.android.presenter.MVPPresenterImp;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.MVPView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星榜
 */
public class MVPFragment extends BaseFragment implements MVPView
{
    private PullToRefreshRecyclerView prv;
    private MVPFragmentAdapter mAdapter;
    private MVPPresenter mvpPresenter;
    private LinearLayout view;
    private List<UserEntity> mMvps;
    private List<UserEntity> recommendUsers;//推荐用户

    /**
     * Kept as a field so the scroll listener can read the last visible position and the item
     * count.
     */
    private LinearLayoutManager manager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initialize must run before initAdapter because it creates both lists and the layout
        // manager. initListener comes last because it sets the adapter's click callback.
        view = (LinearLayout) inflater.inflate(R.layout.v_common_rrv, container, false);
        initialize(view);
        initAdapter();
        initListener();
        return view;
    }

    private void initListener()
    {
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView)
            {
                // A pull down reloads through loadData(false), while the first load in initialize
                // uses true.
                mvpPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView)
            {
                mvpPresenter.loadMore(false);
            }
        });
        mAdapter.setSimpleClick(new MVPFragmentAdapter.SimpleClick()
        {
            @Override
            public void onClick(View v, int position)
            {
                //推荐  和 关注
                mvpPresenter.focus(position);
            }
        });
        prv.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState)
                {
                    case RecyclerView.SCROLL_STATE_IDLE://0
                        //最后一个可见
                        int lastVisiblePosition = manager.findLastVisibleItemPosition();
                        // Loads more when the list stops scrolling with its last item visible. For
                        // example, with 20 items and last visible position 19, 19 >= 19 triggers
                        // loadMore.
                        if (lastVisiblePosition >= manager.getItemCount() - 1)
                        {
                            mvpPresenter.loadMore(false);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initAdapter()
    {
        // The adapter reads both lists directly, so they are only changed with clear/addAll.
        mAdapter = new MVPFragmentAdapter(getActivity(), mMvps, recommendUsers);
        prv.setAdapter(mAdapter);
    }

    private void initialize(View view)
    {
        prv = (PullToRefreshRecyclerView) view.findViewById(R.id.prv);
        // BOTH turns on pull-down and pull-up, which feed the two callbacks in initListener.
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        manager = new LinearLayoutManager(getActivity());
        prv.setLayoutManager(manager);
        mMvps = new ArrayList<>();
        recommendUsers = new ArrayList<>();
        mvpPresenter = new MVPPresenterImp(this);
        mvpPresenter.onLoadMVP();//榜单列表
        mvpPresenter.loadData(true);
    }

    @Override
    public void showError(String resId, int code)
    {
        super.showError(resId, code);
        // The refresh indicator is also cleared on error, so it does not keep spinning after a
        // failed load.
        prv.onRefreshComplete();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(MVPFragment.class.getSimpleName());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(MVPFragment.class.getSimpleName());
    }

    @Override
    public void onMVP(List<UserEntity> list)
    {
        // A null or empty result keeps the current ranking. The indicator is cleared either way,
        // and onRecommend follows the same rule.
        if (list != null && list.size() > 0)
        {
            mMvps.clear();
            mMvps.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void onRecommend(List<UserEntity> recommend)
    {
        if (recommend != null && recommend.size() > 0)
        {
            recommendUsers.clear();
            recommendUsers.addAll(recommend);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    /**
     * 关注
     */
    @Override
    public void onFocus(int position)
    {
        // position indexes recommendUsers; the flag is toggled locally between 0 and 1 after the
        // presenter reports success.
        UserEntity entity = recommendUsers.get(position);
        boolean is_focus = entity.is_focus == 1 ? true : false;
        if (is_focus)//已关注
        {
            entity.is_focus = 0;
        } else
        {
            entity.is_focus = 1;
        }
        // The adapter row is refreshed at position + 2, so recommended user 0 redraws adapter row
        // 2.
        mAdapter.notifyItemChanged(position + 2);
    }
}
