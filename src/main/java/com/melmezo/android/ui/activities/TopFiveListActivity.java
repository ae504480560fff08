/*
 * Shows a pull-to-refresh, two-column grid of the top-five videos and opens a video's detail
 * screen on tap. Results from the presenter are copied into mVideos, the list given to the
 * adapter, and then notifyDataSetChanged is called. The first request is made during initialize(),
 * and each pull asks again; both the success and the error callback end the refresh spinner.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.Top5FragmentAdapter;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.presenter.TopFivePresenter;
import com.melmezo.android.presenter.TopFivePresenterImp;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.custom.ShareView;
import com.melmezo.android.ui.views.mvpviews.TopFiveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class TopFiveListActivity extends BaseActivity implements
        TopFiveView, ShareView {
    private GridLayoutManager manager;
    private List<DynamicEntity> mVideos;
    private TopFivePresenter mPresenter;
    private PullToRefreshRecyclerView prv;
    private Top5FragmentAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_top5);
        // initialize() must run first, because it creates mVideos and prv, which initListener()
        // and initAdapter() use.
        initialize();
        initListener();
        initAdapter();
    }

    private void initListener() {
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                mPresenter.getTopFive();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new Top5FragmentAdapter(getActivity(), mVideos);
        prv.setAdapter(mAdapter);
        mAdapter.onSimpleClick(new Top5FragmentAdapter.SimpleClick() {
            @Override
            public void click(int position, View view) {
                // The tapped position is used directly as an index into mVideos.
                Intent intent = new Intent(getActivity(),
                        UgcDetailActivity.class);
                // The detail screen receives only the article id, under the key DynamicEntity's
                // simple class name.
                intent.putExtra(DynamicEntity.class.getSimpleName(),
                        mVideos.get(position).video_article_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_common_rrv;
    }

    private void initialize() {
        mVideos = new ArrayList<>();
        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        // Two columns; header rows from the adapter span the full width, getSpanCount() of 2,
        // while every other item takes one column.
        manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // mAdapter is assigned later, in initAdapter(); the lookup reads it only when the
                // grid lays out.
                return mAdapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });
        prv.setLayoutManager(manager);
        mPresenter = new TopFivePresenterImp(this);
        mPresenter.getTopFive();
    }

    @Override
    public void onShareResult(int status) {

    }

    @Override
    public void onSuccess(List<DynamicEntity> data) {
        // An empty result leaves the previous videos on screen instead of clearing them.
        if (data.size() > 0) {
            mVideos.clear();
            mVideos.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
        // Called on every success, with or without data, so the pull spinner stops.
        prv.onRefreshComplete();
    }

    @Override
    public void showError(String msg, int type) {
        super.showError(msg, type);
        // Stops the spinner on failure too, after the base class shows the error.
        prv.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TopFiveListActivity.class
                .getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TopFiveListActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to UMShareAPI so the share SDK can complete shares that return from
        // another app.
        UMShareAPI.get( getActivity() ).onActivityResult( requestCode, resultCode, data);
    }
}
