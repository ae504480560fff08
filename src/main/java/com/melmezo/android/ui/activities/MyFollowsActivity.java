/*
 * Shows a pull-to-refresh list of users, either follows or fans depending on the Intent's ACTION
 * extra, and lets the user follow or unfollow a user or open that user's page. AllFansPresenterImp
 * does the loading and reports back through onSuccess, onFocusSuccess and showError. The activity
 * keeps the displayed users in mList, which the adapter, the click handler and onFocusSuccess all
 * read by position. More data is requested both on pull-up and when scrolling stops at the last
 * row. On destroy it posts a QueryEvent on the default EventBus.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.AllFansAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.AllFansPresenter;
import com.melmezo.android.presenter.AllFansPresenterImp;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.MyFollowsView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyFollowsActivity extends BaseActivity implements MyFollowsView {

    private PullToRefreshRecyclerView prv;
    private LinearLayoutManager mManager;
    private AllFansAdapter mFansAdapter;
    /**
     * Handed to AllFansAdapter at construction and read by position in the item click handler and
     * onFocusSuccess, so it is refilled in place rather than reassigned.
     */
    private List<UserEntity> mList;
    private AllFansPresenter mAllFansPresenter;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAllFansPresenter = new AllFansPresenterImp(this);
        //根据传过来的ACTION选择显示状态和数据

        Intent intent = getIntent();
        // A missing ACTION extra yields 0, which takes the default branch below and behaves
        // exactly like 4133.
        int action = intent.getIntExtra("ACTION", 0);
        // May be null when the caller did not supply it; it is passed to the presenter unchanged.
        user_id = intent.getStringExtra("user_id");

        switch (action) {
            case 4133:
                getTitleBar().setTitle(R.string.follow);
                mAllFansPresenter.requestFollows();
                break;
            case 4134:
                getTitleBar().setTitle(R.string.fans);
                mAllFansPresenter.requestFans();
                break;
            default:
                getTitleBar().setTitle(R.string.follow);
                mAllFansPresenter.requestFollows();
                break;
        }

        // The user id reaches the presenter after requestFollows or requestFans but before
        // initialize() triggers the first loadData(true).
        mAllFansPresenter.setUserId(user_id);
        initialize();

    }

    @Override
    public int getLayoutId() {
        return R.layout.v_common_rrv;
    }

    private void initialize() {
        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        mManager = new LinearLayoutManager(this);
        mList = new ArrayList<>();
        mFansAdapter = new AllFansAdapter(this, mList);
        prv.setLayoutManager(mManager);

        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down reloads with false, while the first load in initialize passes true;
                // the flag is interpreted by the presenter.
                mAllFansPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mAllFansPresenter.loadMore(false);
            }
        });
        // The initial loadData(true) runs only after the adapter is attached, so the onSuccess
        // callback has a list and adapter to fill.
        prv.setAdapter(mFansAdapter);

        //加载数据
        mAllFansPresenter.loadData(true);

        mFansAdapter.setOnBtnClickListener(new AllFansAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClickListener(View v, int position) {
                // The row's adapter position goes to the presenter and comes back unchanged in
                // onFocusSuccess, which uses it to index mList.
                mAllFansPresenter.focusUser(position);
            }
        });

        //item点击
        mFansAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(MyFollowsActivity.this, MineActivity.class);
                // The target activity reads the id under "USER_ID", a different key from the
                // "user_id" extra this activity receives.
                intent.putExtra("USER_ID", mList.get(position).user_id);
                startActivity(intent);
            }
        });

        prv.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://停了
                        // Load more fires once scrolling stops with the last row visible: with 20
                        // rows, the last visible index 19 satisfies 19 >= 20 - 1. With an empty
                        // list the position is RecyclerView.NO_POSITION (-1) and -1 >= -1 also
                        // holds, so loadMore is still called.
                        int lastItem = mManager.findLastVisibleItemPosition();
                        if (lastItem >= mManager.getItemCount() - 1) {
                            //加载更多
                            mAllFansPresenter.loadMore(false);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onSuccess(List<UserEntity> list) {
        // Stops the pull indicator first, then replaces the whole contents; an empty result clears
        // the list.
        prv.onRefreshComplete();
        mList.clear();
        mList.addAll(list);
        mFansAdapter.notifyDataSetChanged();
    }


    /**
     * 关注或取关成功回调
     */
    @Override
    public void onFocusSuccess(int position) {
        // Net effect on type: 1 becomes 0, 2 becomes 0, and any other value becomes 2. For
        // example, type 0 is set to 1 by the first if, then to 2 by the else-if because it was
        // neither 1 nor 2.
        UserEntity userEntity = mList.get(position);
        boolean oneFocus = userEntity.type == 1;
        boolean doubleFocus = userEntity.type == 2;
        if (oneFocus) {
            userEntity.type = 0;
        } else {
            userEntity.type = 1;
        }
        if (doubleFocus) {
            userEntity.type = 0;
        } else if (!oneFocus) {
            userEntity.type = 2;
        }

        // Reloads the list after the local change, so onSuccess replaces the entry edited above
        // with fresh data.
        mAllFansPresenter.loadData(false);
    }


    @Override
    public void showError(String msg, int requestCode) {
        super.showError(msg, requestCode);
        // Also ends the pull indicator, otherwise a failed refresh would leave it spinning.
        prv.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start here pairs with the page end in onPause, both under the class's
        // simple name.
        MobclickAgent.onPageStart(MyFollowsActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyFollowsActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any EventBus subscriber for QueryEvent receives type 4099 whenever this screen is
        // destroyed, whatever list it showed.
        QueryEvent event = new QueryEvent();
        event.type = 4099;

        EventBus.getDefault().post(event);
    }
}
