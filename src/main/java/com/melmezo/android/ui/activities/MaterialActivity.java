/*
 * Lists all material categories from a MaterialPresenter, with pull-to-refresh and load-more when
 * scrolling stops at the bottom. Results arrive through getMeterials and errors through showError;
 * both stop the refresh indicator. Through NetBaseActivity's onNetworkChange it swaps between a
 * no-network notice and the content, reloading when a connection exists. Tapping a category opens
 * MaterialListActivity with its tab_id and name.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.MaterialAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.presenter.MaterialPresenter;
import com.melmezo.android.presenter.MaterialPresenterImp;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.MaterialView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * description:全部素材的activity
 */
public class MaterialActivity extends NetBaseActivity implements MaterialView {
    private MaterialPresenter mPresenter;
    private PullToRefreshRecyclerView rv;
    private MaterialAdapter mAdapter;
    private List<MaterialEntity> mDataset;
    /**
     * Kept as a field so the scroll listener can read the last visible position.
     */
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_all_material);
        initialize();
    }

    /**
     * With a connection it reloads and shows the inherited content panel; without one it shows the
     * inherited notice instead.
     */
    @Override
    protected void onNetworkChange(boolean hasNet) {
        if (hasNet) {
            mPresenter.loadData(true);
            llNotice.setVisibility(View.GONE);
            mRlContent.setVisibility(View.VISIBLE);
        } else {
            llNotice.setVisibility(View.VISIBLE);
            mRlContent.setVisibility(View.GONE);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.v_common_rrv;
    }

    private void initialize() {
        rv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);
        mDataset = new ArrayList<>();
        mAdapter = new MaterialAdapter(this, mDataset);
        rv.setAdapter(mAdapter);
        // Created before the first load and before the listeners that call it.
        mPresenter = new MaterialPresenterImp(this);
        mPresenter.loadData(true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MaterialActivity.this,MaterialListActivity.class);
                // tab_id goes under MaterialListActivity's simple name, and the name goes under
                // "Title", which that activity uses as its title bar text.
                intent.putExtra(MaterialListActivity.class.getSimpleName(),
                        mDataset.get(position).tab_id);
                intent.putExtra("Title",mDataset.get(position).name);
                startActivity(intent);
            }
        });
        rv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull reloads with false, whereas the first load in initialize passes true.
                mPresenter.loadData(false);
            }
        });

        rv.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://滑动停止
                        // Load-more fires when scrolling stops with the last item in view. With 20
                        // items, a last visible position of 19 meets 19 >= 19. With an empty list,
                        // findLastVisibleItemPosition returns -1, which still meets -1 >= -1.
                        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                        if (lastVisiblePosition >= mLayoutManager.getItemCount() - 1) {
                            mPresenter.loadMore(false);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void showError(String message, int code) {
        super.showError(message, code);
        rv.onRefreshComplete();
    }

    @Override
    public void getMeterials(List<MaterialEntity> list) {
        if (list != null && list.size() > 0) {
            mDataset.clear();
            mDataset.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        rv.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MaterialActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MaterialActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
