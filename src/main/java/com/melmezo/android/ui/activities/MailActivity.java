/*
 * Shows mail entries in a pull-to-refresh list that a MailPresenter fills by calling getMails.
 * Tapping a row opens MailDetailActivity with the tapped entity passed as a serializable extra.
 * Analytics page timing is bracketed in onResume and onPause.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.MailListAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.presenter.MailPresenter;
import com.melmezo.android.presenter.MailPresenterImp;
import com.melmezo.android.presenter.MailView;
import com.melmezo.android.ui.views.DividerItemDecoration;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * description  消息界面的activity
 */
public class MailActivity extends BaseActivity implements MailView {
    private PullToRefreshRecyclerView prv;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * replaced.
     */
    private List<MailEntity> mData;
    private MailListAdapter mAdapter;
    private RecyclerView.ItemDecoration mDecoration;
    private MailPresenter mMailPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_mail);
        initialize();
        initListener();
    }

    /**
     * Runs after initialize, so this mode replaces the BOTH mode set there.
     */
    private void initListener() {
        //设置为不能下拉刷新和上拉加载
        prv.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_common_rrv;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MailActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initialize() {
        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        mData = new ArrayList<>();
        mAdapter = new MailListAdapter(this, mData);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The extra key is MailDetailActivity's simple name, which that activity reads
                // back in onCreate.
                startActivity(new Intent(MailActivity.this, MailDetailActivity.class).putExtra(MailDetailActivity.class.getSimpleName(), mData.get(position)));
            }
        });
        prv.setAdapter(mAdapter);
        prv.setLayoutManager(new LinearLayoutManager(this));
        mDecoration = new DividerItemDecoration(
                1, ContextCompat.getDrawable(this,
                                             R.drawable.divider_list_gray));
        prv.addItemDecoration(mDecoration);
        //允许重复加载和下拉刷新
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        prv.setAdapter(mAdapter);
        //1.初始化一个presenter
        mMailPresenter = new MailPresenterImp(this);
        //2.获取需要的数据
        mMailPresenter.loadData(true);
    }


    /**
     * Rows are replaced only when the list is non-empty, so an empty result keeps the current
     * rows. onRefreshComplete runs in either case so a refresh indicator stops.
     */
    @Override
    public void getMails(List<MailEntity> list) {
        if (mData != null && list.size() > 0) {
            mData.clear();
            mData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }
}
