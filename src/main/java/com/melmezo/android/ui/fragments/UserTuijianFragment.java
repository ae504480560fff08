/*
 * Shows a pull-to-refresh list of recommended users, each with their videos, loaded through
 * TuijianUserPresenter and returned through onSuccess. onCreateView builds the page in order:
 * initialize sets up the list and starts the first load, initAdapter wraps mDatas, and
 * initListener wires refresh, row clicks and video thumbnails. Following a user goes through the
 * presenter, and onFocusSuccess flips that row's is_focus flag and redraws only that row. mDatas
 * is saved and restored as a Serializable, and pausing resets the shared video player.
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
import com.melmezo.android.adapters.TuijianUserAdapter;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.TuijianUserPresenter;
import com.melmezo.android.presenter.TuijianUserPresenterImp;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.views.DividerItemDecoration;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.TuijianUserView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐用户列表
 */
public class UserTuijianFragment extends StatedFragment implements TuijianUserView {

    /**
     * 最外层的父结构
     */
    private View rootView;
    /**
     * 下拉刷新
     */
    private PullToRefreshRecyclerView prv;
    /**
     * 适配器
     */
    private TuijianUserAdapter mAdapter;
    /**
     * 布局管理器
     */
    private LinearLayoutManager manager;
    /**
     * 数据集
     */
    private ArrayList<UserEntity> mDatas;

    /**
     * Created in initialize with this fragment as its TuijianUserView; loading, paging and
     * following all go through it.
     */
    private TuijianUserPresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ac_find_detail, container, false);
        initialize(rootView);
        initAdapter();
        initListener();
        return rootView;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        outState.putSerializable("UserEntity", mDatas);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // The restored list replaces the field and is rebound with setDatas; mAdapter must already
        // exist when this runs.
        mDatas = (ArrayList<UserEntity>) savedInstanceState.getSerializable("UserEntity");
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化操作
     *
     * @param v 最底层的父结构
     */
    private void initialize(View v) {
        prv = (PullToRefreshRecyclerView) v.findViewById(R.id.prv);
        // Adds a vertical divider between user rows.
        RecyclerView.ItemDecoration decoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        prv.addItemDecoration(decoration);
        manager = new LinearLayoutManager(getActivity());
        prv.setLayoutManager(manager);
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        mDatas = new ArrayList<>();

        mPresenter = new TuijianUserPresenterImp(this);

        // The first load passes true, while pull-down refresh and load-more pass false.
        mPresenter.loadData(true);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        mAdapter = new TuijianUserAdapter(getActivity(), mDatas);
        prv.setAdapter(mAdapter);
    }

    /**
     * 设置各种监听器
     */
    private void initListener() {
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
        mAdapter.setSimpleClick(new TuijianUserAdapter.SimpleOnClick() {
            @Override
            public void click(View v, int position) {
                // The avatar and the content area both open the user's profile, tvFocus asks the
                // presenter to toggle following, and any other view id is ignored.
                switch (v.getId()) {
                    case R.id.ivAvatar:
                        Intent intent = new Intent(getActivity(), MineActivity.class);
                        intent.putExtra("USER_ID", mDatas.get(position).user_id);
                        startActivity(intent);
                        break;
                    case R.id.tvFocus:
                        mPresenter.focusUser(position);
                        break;
                    case R.id.llContent:
                        Intent intent1 = new Intent(getActivity(), MineActivity.class);
                        intent1.putExtra("USER_ID", mDatas.get(position).user_id);
                        startActivity(intent1);
                        break;
                }
            }
        });

        mAdapter.setImageClick(new TuijianUserAdapter.ImageOnClick() {
            @Override
            public void click(View v, int videoPosition, int userPosition) {
                // userPosition indexes mDatas and videoPosition indexes that user's user_video
                // list; for example (videoPosition 2, userPosition 0) opens the third video of the
                // first user.
                List<LongVideoEntity> user_video = mDatas.get(userPosition).user_video;
                Intent intent = new Intent(getActivity(), UgcDetailActivity.class);
                intent.putExtra(DynamicEntity.class.getSimpleName(), user_video.get(videoPosition).video_article_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UserTuijianFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the shared player so a video started from this list stops when the page is
        // paused.
        JCMediaManager.intance().mediaPlayer.reset();
        MobclickAgent.onPageEnd(UserTuijianFragment.class.getSimpleName());
    }

    @Override
    public void onSuccess(List<UserEntity> datas) {

        // An empty result keeps the existing users; the refresh indicator closes either way.
        if (mDatas != null && datas.size() > 0) {
            mDatas.clear();
            mDatas.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void onFocusSuccess(int position) {
        UserEntity userEntity = mDatas.get(position);
        // Example: is_focus 1 becomes 0, and any other value, including 0, becomes 1;
        // notifyItemChanged then redraws only this row.
        boolean flag = userEntity.is_focus == 1 ? true : false;
        if (flag) {
            userEntity.is_focus = 0;
        } else {
            userEntity.is_focus = 1;
        }
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void showError(String resId, int code) {
        super.showError(resId, code);
        // Closes the refresh indicator after a failed load so it does not keep spinning.
        prv.onRefreshComplete();
    }
}
