/*
 * Lists the items of one material category, titled from the "Title" extra and filled by
 * MaterialListPresenterImp. It uses the same refresh, load-more and network handling as the
 * category list. Tapping an item opens ActionItemActivity with that item's video_id. Data arrives
 * through getMeterials, and both it and showError stop the refresh indicator.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.MaterialListAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.presenter.BasePresenter;
import com.melmezo.android.presenter.MaterialListPresenterImp;
import com.melmezo.android.ui.views.DividerItemDecoration;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.MaterialView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MaterialListActivity extends NetBaseActivity implements MaterialView {
    /**
     * Held as BasePresenter, since only loadData and loadMore are called on it.
     */
    private BasePresenter mBasePresenter;
    private PullToRefreshRecyclerView rv;
    private MaterialListAdapter mAdapter;
    private List<MaterialEntity> mList;
    private LinearLayoutManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(getIntent().getStringExtra("Title"));
        // Created before initialize, because initialize calls loadData and registers listeners
        // that use this presenter.
        mBasePresenter = new MaterialListPresenterImp(this);
        initialize();
    }

    @Override
    protected void onNetworkChange(boolean hasNet) {
        // With a connection it reloads and shows the inherited content panel; otherwise it shows
        // the inherited notice.
        if (hasNet) {
            mBasePresenter.loadData(true);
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
        manager = new LinearLayoutManager(this);
        rv.setLayoutManager(manager);
        // Sets a white background on the list.
        rv.setBackgroundColor(ContextCompat.getColor(this, R.color.dh_white));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(),
                1);
        rv.addItemDecoration(itemDecoration);
        mList = new ArrayList<>();
        mAdapter = new MaterialListAdapter(this, mList);
        rv.setAdapter(mAdapter);
        mBasePresenter.loadData(true);
        rv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull reloads with false, whereas the first load passes true.
                mBasePresenter.loadData(false);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MaterialListActivity.this, ActionItemActivity.class);
                // video_id goes under MaterialEntity's simple name as the key for
                // ActionItemActivity.
                intent.putExtra(MaterialEntity.class.getSimpleName(),
                                mList.get(position).video_id);
                startActivity(intent);

            }
        });

        rv.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://滑动停止
                        // The same bottom check as in the category list: with 10 items, position 9
                        // meets 9 >= 9 and requests more. An empty list gives -1 >= -1, which also
                        // requests more.
                        int lastVisiblePosition = manager.findLastVisibleItemPosition();
                        if (lastVisiblePosition >= manager.getItemCount() - 1) {
                            mBasePresenter.loadMore(false);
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
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        rv.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MaterialListActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MaterialListActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
