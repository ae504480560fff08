/*
 * Shows a pull-to-refresh list of long videos for the channel named in the "NAME" extra, which
 * also becomes the title. ChannelVideoListPresenterImp is given this activity as its view and
 * starts loading at creation. Pulling down reloads, pulling up asks for more, and onSuccess fills
 * the list the adapter shares. Tapping a video opens VideoDetailActivity with that video's id.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.melmezo.android.R;
import com.melmezo.android.adapters.VideoListAdapter;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.presenter.BasePresenter;
import com.melmezo.android.presenter.ChannelVideoListPresenterImp;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.ChannelVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChannelVideoListActivity extends BaseActivity implements ChannelVideoView {
    private PullToRefreshRecyclerView prv;
    private BasePresenter mPresenter;
    private VideoListAdapter mAdapter;
    private List<LongVideoEntity> videos;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("NAME");
        Log.e ("ChannelVideoListActivit",name);
        getTitleBar().setTitle(name);
        // initialize must run first: it creates videos and prv, which initAdapter uses, and
        // initListner needs the adapter.
        initialize();
        initAdapter();
        initListner();
    }

    private void initListner() {
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down reloads and pull-up asks the presenter for more; both pass false,
                // unlike the first load in initialize.
                mPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadMore(false);
            }
        });
        mAdapter.setItemClick(new VideoListAdapter.ItemClick() {
            @Override
            public void click(int position, List<LongVideoEntity> videos) {
                Intent intent = new Intent(ChannelVideoListActivity.this,VideoDetailActivity.class);
                // The id is stored under the key LongVideoEntity's simple name, so the detail
                // screen must read it with that same key.
                intent.putExtra(LongVideoEntity.class.getSimpleName(),videos.get(position).long_video_id);
                startActivity(intent);
            }
        });

    }

    private void initAdapter() {
        mAdapter = new VideoListAdapter(this, videos);
        prv.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_common_rrv;
    }

    private void initialize() {
        videos = new ArrayList<>();
        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        // BOTH enables pull-down and pull-up.
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        prv.setLayoutManager(manager);
        mPresenter = new ChannelVideoListPresenterImp(this);
        mPresenter.loadData(true);
    }

    @Override
    public void onSuccess(List<LongVideoEntity> list) {
        // A non-empty list replaces everything shown, e.g. 20 items followed by 10 leaves 10; an
        // empty list keeps the current items. onRefreshComplete runs either way so the pull
        // indicator stops.
        if (list.size() > 0) {
            videos.clear();
            videos.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is keyed by the class's simple name and ended under the same name in
        // onPause.
        MobclickAgent.onPageStart(ChannelVideoListActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ChannelVideoListActivity.class.getSimpleName()); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

}
