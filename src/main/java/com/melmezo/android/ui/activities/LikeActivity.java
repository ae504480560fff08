/*
 * Lists users who liked something in a pull-to-refresh list, and lets the viewer open a user's
 * profile or toggle following them. LikedPresenterImp loads the data and reports back through
 * onSuccess, showError and onFocus. mList is the list handed to LikeAdapter; it is changed in
 * place and read by position in every click handler. Pulling down calls loadData(false), pulling
 * up calls loadMore(false), and both the success and error callbacks end the refresh animation.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.LikeAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.LikedPresenter;
import com.melmezo.android.presenter.LikedPresenterImp;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.LikedView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LikeActivity extends BaseActivity implements LikedView {
    private PullToRefreshRecyclerView rv;
    private LikeAdapter mAdapter;
    private LikedPresenter mPresenter;
    private List<UserEntity> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_like_user);
        // The presenter is created before initialize because initialize calls loadData(true) on
        // it.
        mPresenter = new LikedPresenterImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_common_rrv;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LikeActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LikeActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initialize() {
        rv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setBackgroundColor(ContextCompat.getColor(this, R.color.dh_white));
        mList = new ArrayList<>();
        mAdapter = new LikeAdapter(this, mList);
        rv.setAdapter(mAdapter);
        // BOTH allows pulling from the top and from the bottom, which the listener below wires to
        // refresh and load-more.
        rv.setMode(PullToRefreshBase.Mode.BOTH);
        mPresenter.loadData(true);
        rv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadMore(false);
            }
        });
        // A row tap and an avatar tap both open MineActivity with the tapped user's user_id as
        // USER_ID.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(LikeActivity.this, MineActivity.class);
                intent.putExtra("USER_ID", mList.get(position).user_id);
                LikeActivity.this.startActivity(intent);
            }
        });
        mAdapter.setSimpleClick(new LikeAdapter.SimpleClick() {
            @Override
            public void onClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.ivAvatar:
                        Intent intent = new Intent(LikeActivity.this, MineActivity.class);
                        intent.putExtra("USER_ID", mList.get(position).user_id);
                        LikeActivity.this.startActivity(intent);
                        break;
                    case R.id.tvFocus:
                        // The presenter handles the follow request, and the local flag is flipped
                        // in onFocus when the presenter calls back with the position.
                        mPresenter.focus(position);
                        break;
                    default:
                        break;
                }
            }
        });


    }

    @Override
    public void showError(String message, int code) {
        super.showError(message, code);
        // The refresh is also ended on error, so the pull indicator does not keep spinning.
        rv.onRefreshComplete();
    }

    @Override
    public void onSuccess(List<UserEntity> list) {
        // Any non-empty result, whether from refresh or load-more, replaces all shown items. A
        // null or empty result leaves the current items in place.
        if (list != null && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        rv.onRefreshComplete();
    }


    @Override
    public void onFocus(int position) {
        UserEntity entity = mList.get(position);
        // Toggles follow state: 1 becomes 0 and any other value becomes 1. Only the changed row is
        // redrawn.
        boolean is_focus = entity.is_focus == 1;
        if (is_focus)
            entity.is_focus = 0;
        else
            entity.is_focus = 1;
        mAdapter.notifyItemChanged(position);

    }
}
