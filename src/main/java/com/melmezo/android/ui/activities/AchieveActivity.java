/*
 * The activity keeps a display list that the adapter wraps as the same instance. New data appears
 * by replacing that list's contents and calling notifyDataSetChanged. The resolved user id is
 * given to the adapter, and it is sent along with the tapped medal id to the detail screen. The
 * success and error callbacks both end the pull-to-refresh animation. The first load passes true,
 * while pulls pass false.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.AchievementAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.MedalsEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.AchievePresenter;
import com.melmezo.android.presenter.AchievePresenterImp;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.AchieveView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Medal wall: a grid of the medals of USER_ID (empty = the logged-in user's own), pull-down to
 * reload, pull-up to load more; a tap opens the medal's detail.
 */
public class AchieveActivity extends BaseActivity implements AchieveView {
    private PullToRefreshRecyclerView prv;
    private AchievementAdapter mAdapter;
    private AchievePresenter mPresenter;
    private List<MedalsEntity> mList;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_achieve);
        // Falls back to the stored user's id when the extra is missing or empty.
        user_id = getIntent().getStringExtra("USER_ID");
        if (StringUtils.isEmpty(user_id)) {
            user_id = PrefUtil.getInstance(getActivity()).getUserInfo().user_id;
        }
        mPresenter = new AchievePresenterImp(this);
        // Must run after the presenter is created, because it triggers the first load.
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_common_rrv;
    }

    private void initialize() {
        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        // Medals are laid out three per row.
        prv.setLayoutManager(new GridLayoutManager(this, 3));
        // The list has to exist before the adapter is built, since the adapter is given this
        // instance.
        mList = new ArrayList<>();
        mAdapter = new AchievementAdapter(this, mList, user_id);
        prv.setAdapter(mAdapter);
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadMore(false);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(AchieveActivity.this, MedalDetailActivity.class);
                // position indexes mList directly; the medal id and user id are keyed by the
                // simple names of MedalsEntity and UserEntity.
                intent.putExtra(MedalsEntity.class.getSimpleName(), mList.get(position).medal_id);
                intent.putExtra(UserEntity.class.getSimpleName(), user_id);
                startActivity(intent);
            }
        });
        // The initial load passes true, while later pulls pass false.
        mPresenter.loadData(true);
    }

    @Override
    public void onSuccess(List<MedalsEntity> result) {
        // result is the presenter's own list (every page so far), so it replaces the shown one.
        mList.clear();
        mList.addAll(result);
        mAdapter.notifyDataSetChanged();
        // Ends the refresh animation after every delivery, for both pull directions.
        prv.onRefreshComplete();
    }

    @Override
    public void showError(String message, int code) {
        super.showError(message, code);
        // Also ends the animation on error, so a failed pull does not leave the spinner running.
        prv.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start and end are paired with resume and pause.
        MobclickAgent.onPageStart(AchieveActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AchieveActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
