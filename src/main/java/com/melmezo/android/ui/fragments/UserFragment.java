/*
 * Lists users matching a search keyword that arrives over EventBus. A QueryEvent with position 1
 * passes its text to SearchUserPresenter, which reports results through onSuccess; onSuccess
 * replaces the contents of mDataSet and refreshes the adapter. The list, presenter and EventBus
 * registration are set up in onCreate, and the RecyclerView is wired in onViewCreated using the
 * layout from getLayoutId. Tapping a user opens their profile only when logged in; otherwise
 * showError is called with code 3.
 */
package com.melmezo.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.melmezo.android.R;
import com.melmezo.android.adapters.SimpleUserAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.SearchUserPresenter;
import com.melmezo.android.presenter.SearchUserPresenterImp;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.ui.views.DividerItemDecoration;
import com.melmezo.android.ui.views.mvpviews.SearchUserView;
import com.melmezo.android.utils.PrefUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户模块
 */
public class UserFragment extends BaseFragmentCopy implements SearchUserView {

    /**
     * Holds the one shared fragment handed out by getInstance.
     */
    private static UserFragment instance;

    private RecyclerView mRecyclerView;
    private SimpleUserAdapter mSimpleUserAdapter;
    private List<UserEntity> mDataSet;
    private RecyclerView.ItemDecoration mDecoration;
    private SearchUserPresenter mPresenter;

    /**
     * 获取单例
     *
     * @return UserFragment对象
     */
    public static UserFragment getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (instance == null) {
            synchronized (UserFragment.class) {
                instance = new UserFragment();
            }
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Created before the view so the adapter built in initialize wraps this list, and
        // onSuccess refills the same list.
        mDataSet = new ArrayList<>();
        mPresenter = new SearchUserPresenterImp(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initialize(view);
    }

    /**
     * 配置适配器
     */
    private void initialize(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv);
        mSimpleUserAdapter = new SimpleUserAdapter(getActivity(), mDataSet);
        mRecyclerView.setAdapter(mSimpleUserAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //配置分隔线
        mDecoration = new DividerItemDecoration
                (LinearLayout.VERTICAL, ContextCompat.getDrawable(getActivity(), R.drawable.list_divider_yellow));
        mRecyclerView.addItemDecoration(mDecoration);
        mSimpleUserAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Login state is read at tap time, so logging in or out takes effect without
                // rebuilding the list.
                if (!PrefUtil.getInstance(getActivity()).isLogin()){
                    showError("", 3);
                } else {
                    Intent intent = new Intent(getActivity(),MineActivity.class);
                    intent.putExtra("USER_ID",mDataSet.get(position).user_id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(QueryEvent event) {
        // Position 1 selects this fragment's search; null events and other positions are ignored.
        if (event != null && event.position == 1) {
            //查询关键字 fragment生命周期原因，mPresenter可能为null
            if (mPresenter != null) {
                mPresenter.searchUser(event.text);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UserFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UserFragment.class.getSimpleName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_common_rv;
    }

    @Override
    public void onSuccess(List<UserEntity> datas) {
        // A null result clears the list, so old results from a previous keyword are not left on
        // screen.
        if (datas != null) {
            mDataSet.clear();
            mDataSet.addAll(datas);
        } else {
            mDataSet.clear();
        }
        mSimpleUserAdapter.notifyDataSetChanged();
    }
}
