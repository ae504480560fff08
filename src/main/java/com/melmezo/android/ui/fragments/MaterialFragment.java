/*
 * Lists material categories in a pull-to-refresh RecyclerView and opens MaterialListActivity for
 * the tapped category. initialize creates the presenter and requests the first page; getMeterials
 * replaces the dataset and clears the refresh indicator. A pull down reloads, and stopping a
 * scroll with the last item visible loads more. The dataset is written to and read from the state
 * bundle under the "MaterialEntity" key through StatedFragment's onSaveState and onRestoreState
 * hooks.
 */
package com.melmezo.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmezo.android.R;
import com.melmezo.android.adapters.MaterialAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.presenter.MaterialPresenter;
import com.melmezo.android.presenter.MaterialPresenterImp;
import com.melmezo.android.ui.activities.MaterialListActivity;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.MaterialView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
* description: 材料列表
*/
public class MaterialFragment extends StatedFragment implements MaterialView
{
    private View rootView;
    private MaterialAdapter mAdapter;
    private ArrayList<MaterialEntity> mDataset;
    private PullToRefreshRecyclerView rv;
    private MaterialPresenter mPresenter;
    private LinearLayoutManager mLayoutManager;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.v_common_rrv, container, false);
        initialize(rootView);
        initAdapter();
        initListener();
        return rootView;
    }

    @Override
    protected void onSaveState(Bundle outState)
    {
        // mDataset is an ArrayList of MaterialEntity, stored as a Serializable so onRestoreState
        // can read it back under the same key.
        outState.putSerializable("MaterialEntity",mDataset);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState)
    {
        // Replaces mDataset with the restored list and hands it to the adapter, so later
        // clear/addAll calls act on the list the adapter now holds.
        mDataset = (ArrayList<MaterialEntity>)savedInstanceState.getSerializable("MaterialEntity");
        mAdapter.setDatas(mDataset);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initAdapter()
    {
        // Replaces the adapter made in initialize with a new one over the same mDataset.
        // initListener runs after this, so the click listener is set on this adapter.
        mAdapter = new MaterialAdapter(getActivity(),mDataset);
        rv.setAdapter(mAdapter);
    }

    private void initialize(View rootView)
    {
        rv = (PullToRefreshRecyclerView)rootView.findViewById(R.id.prv);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(mLayoutManager);
        // The list must exist before the adapter is built, since the adapter is given this
        // instance.
        mDataset = new ArrayList<>();
        mAdapter = new MaterialAdapter(getActivity(),mDataset);
        rv.setAdapter(mAdapter);
        mPresenter = new MaterialPresenterImp(this);
        mPresenter.loadData(true);
    }

    private void initListener()
    {
        mAdapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(View view,int position)
            {
                Intent intent = new Intent(getActivity(), MaterialListActivity.class);
                // The tapped row's tab_id is sent under MaterialListActivity's simple class name,
                // and its name under "Title".
                intent.putExtra(MaterialListActivity.class.getSimpleName(),mDataset.get(position).tab_id);
                intent.putExtra("Title",mDataset.get(position).name);
                startActivity(intent);
            }
        });

        //下拉刷新
        rv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView)
            {
                // A pull down reloads through loadData(false), while the first load in initialize
                // uses true.
                mPresenter.loadData(false);
            }
        });
        //上拉加载
        rv.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState)
                {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                        // Loads more when scrolling stops with the last item visible. For example,
                        // with 10 items and last visible position 9, 9 >= 9 calls loadMore.
                        if (lastVisiblePosition >= mLayoutManager.getItemCount() - 1)
                        {
                            mPresenter.loadMore(false);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(MaterialFragment.class.getSimpleName());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(MaterialFragment.class.getSimpleName());
    }

    @Override
    public void getMeterials(List<MaterialEntity> list)
    {
        // A non-empty result replaces the whole dataset. A null or empty one leaves it unchanged,
        // but the refresh indicator is cleared in both cases.
        if(list!=null && list.size()>0)
        {
            mDataset.clear();
            mDataset.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        rv.onRefreshComplete();
    }
}
