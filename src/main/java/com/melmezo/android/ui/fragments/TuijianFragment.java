/*
 * Shows the square page: a pull-to-refresh list whose adapter combines banner images, recommended
 * users and expert shares, filled by a SquarePresenter that reports back through getBanner,
 * getTuijian and getDaren. Creating the view builds the three lists and the presenter, starts the
 * three loads, and then creates the adapter over those same list objects. Each callback clears and
 * refills its own list and notifies the adapter. Pull-down reloads all three sets, while pull-up
 * or scrolling to the last row asks for more. The fragment stays registered on EventBus from
 * onCreate to onDestroy and reloads data when a video is deleted.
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
import android.widget.LinearLayout;

import com.melmezo.android.R;
import com.melmezo.android.adapters.TuijianFragmentAdapter;
import com.melmezo.android.entities.DarenEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.TopicEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.SquarePresenter;
import com.melmezo.android.presenter.SquarePresenterImp;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.ui.activities.TopicDtailActivity;
import com.melmezo.android.ui.activities.TuijianUserActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.activities.WebActivity;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.SquareView;
import com.melmezo.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场模块
 */
public class TuijianFragment extends StatedFragment implements SquareView {

    /**
     * 最底层的父结构
     */
    private LinearLayout view;
    /**
     * 下拉刷新控件
     */
    private PullToRefreshRecyclerView prv;
    /**
     * 推荐用户的数据集
     */
    private ArrayList<UserEntity> mUsers;
    /**
     * 轮播图的数据集
     */
    private ArrayList<ImageEntity> mBanners;
    /**
     * 达人分享的数据集合
     */
    private ArrayList<DarenEntity> mDarens;
    /**
     * 布局管理器
     */
    private LinearLayoutManager manager;
    /**
     * 适配器
     */
    private TuijianFragmentAdapter mAdapter;

    /**
     * Created in initialize with this fragment as its SquareView; every load and load-more request
     * goes through it, and results come back through the callbacks at the bottom of the class.
     */
    private SquarePresenter mSquarePresenter;

    /**
     * Size of the last non-empty recommended-user result, also passed to the adapter through
     * setCount; the user click handler treats position moreCount - 1 as the entry to the full
     * recommended list.
     */
    private int moreCount;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives QueryEvents
        // for the whole life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (LinearLayout) inflater.inflate(R.layout.fg_sqaure, container, false);
        // Order matters: initialize creates prv and the three lists, initAdapter needs both, and
        // initListener needs prv and mAdapter.
        initialize(view);
        initAdapter();
        initListener();
        return view;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // The keys must match the ones read in onRestoreState.
        outState.putSerializable("UserEntity", mUsers);
        outState.putSerializable("ImageEntity", mBanners);
        outState.putSerializable("DarenEntity", mDarens);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // The restored lists replace the fields, so they are handed to the adapter through
        // setDatas; mAdapter must already exist when this runs.
        mUsers = (ArrayList<UserEntity>) savedInstanceState.getSerializable("UserEntity");
        mBanners = (ArrayList<ImageEntity>) savedInstanceState.getSerializable("ImageEntity");
        mDarens = (ArrayList<DarenEntity>) savedInstanceState.getSerializable("DarenEntity");
        mAdapter.setDatas(mBanners, mUsers, mDarens);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 监听事件(QueryEvent),提供相应的功能
     *
     * @param event (EventBus)
     *              <p/>
     *              video_delete 删除成功后,重新加载列表数据
     */
    public void onEventMainThread(QueryEvent event) {
        // Only the video_delete text triggers a reload; any other QueryEvent text is ignored.
        if ("video_delete".equals(event.text)) {
            mSquarePresenter.loadData(false);
        }
    }

    /**
     * 为UI控件设置监听器
     */
    private void initListener() {
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Each of the three callbacks calls onRefreshComplete, so the refresh header
                // closes as soon as the first result or error returns.
                mSquarePresenter.getTuijian();
                mSquarePresenter.getBanner();
                mSquarePresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mSquarePresenter.loadMore(false);
            }
        });
        mAdapter.setBannerOnclick(new TuijianFragmentAdapter.BannerOnclick() {
            @Override
            public void onClick(int position) {
                // object_type picks the target: 0 opens topic detail with object_id, 1 opens a web
                // page with website, and any other value does nothing.
                int type = mBanners.get(position).object_type;
                switch (type) {
                    //跳转至TopicDetailActivity
                    case 0:
                        Intent intent = new Intent(getActivity(), TopicDtailActivity.class);
                        intent.putExtra(TopicEntity.class.getSimpleName(), mBanners.get(position).object_id);
                        startActivity(intent);
                        break;
                    //跳转到网页
                    case 1:
                        Intent webIntent = new Intent(getActivity(), WebActivity.class);
                        webIntent.putExtra("BUNDLE_KEY_URL", mBanners.get(position).website);
                        startActivity(webIntent);
                        break;
                }
            }
        });

        mAdapter.setTuiJianOnclick(new TuijianFragmentAdapter.TuiJianOnclick() {
            @Override
            public void onClick(View view, int position) {
                // Example: with 8 users moreCount is 8, so tapping position 7 opens
                // TuijianUserActivity and positions 0 to 6 open that user's profile. Before any
                // users arrive moreCount is 0 and no position equals -1.
                if (position == (moreCount - 1)) {
                    startActivity(new Intent(getActivity(), TuijianUserActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), MineActivity.class);
                    intent.putExtra("USER_ID", mUsers.get(position).user_id);
                    startActivity(intent);
                }
            }
        });

        mAdapter.setDarenOnclick(new TuijianFragmentAdapter.DarenOnclick() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(getActivity(), UgcDetailActivity.class);
                // The share's video_article_id is passed under the simple class name of
                // DynamicEntity as the extra key.
                intent.putExtra(DynamicEntity.class.getSimpleName(), mDarens.get(position).video_article_id);
                startActivity(intent);
            }
        });

        //查看达人分享
        mAdapter.setDarenItemOnclick(new TuijianFragmentAdapter.DarenItemOnclick() {
            @Override
            public void onClick(View view, int position) {
                // Only shows a toast with the tapped position.
                ToastUtil.showToast(getActivity(), "点击了达人分享" + position);
            }
        });

        //加载更多
        prv.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When scrolling stops with the last item visible, for example last
                        // visible position 19 out of 20 items, more data is requested; this
                        // repeats each time scrolling settles at the bottom.
                        int lastVisiblePosition = manager.findLastVisibleItemPosition();
                        if (lastVisiblePosition >= manager.getItemCount() - 1) {
                            mSquarePresenter.loadMore(false);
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

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The adapter receives the same list objects that the callbacks later clear and refill.
        mAdapter = new TuijianFragmentAdapter(getActivity(), mBanners, mUsers, mDarens);
        prv.setAdapter(mAdapter);
    }

    /**
     * 初始化操作
     *
     * @param view 最底层的父结构
     */
    private void initialize(View view) {
        prv = (PullToRefreshRecyclerView) view.findViewById(R.id.prv);
        manager = new LinearLayoutManager(getActivity());
        prv.setLayoutManager(manager);
        // BOTH enables pull-down and pull-up, which drive the two handlers set in initListener.
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        mUsers = new ArrayList<>();
        mBanners = new ArrayList<>();
        mDarens = new ArrayList<>();

        // All three loads start together; their results arrive independently through the callbacks
        // below.
        mSquarePresenter = new SquarePresenterImp(this);
        mSquarePresenter.getTuijian();
        mSquarePresenter.getBanner();
        mSquarePresenter.loadData(false);

    }

    @Override
    public void showError(String resId, int code) {
        super.showError(resId, code);
        // Closes the refresh indicator after a failed load so it does not keep spinning.
        prv.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, so Umeng analytics records page time
        // under the class's simple name.
        MobclickAgent.onPageStart(TuijianFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TuijianFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getBanner(List<ImageEntity> datas) {
        // An empty result keeps the current banners; a non-empty one replaces them all. The
        // refresh indicator closes in both cases.
        if (datas.size() > 0 && mBanners != null) {
            mBanners.clear();
            mBanners.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void getTuijian(List<UserEntity> datas) {
        if (datas.size() > 0 && mUsers != null) {
            mUsers.clear();
            mUsers.addAll(datas);
            // moreCount changes only when a non-empty user list arrives.
            moreCount = mUsers.size();

            mAdapter.setCount(moreCount);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void getDaren(List<DarenEntity> datas) {
        // As with banners, an empty result leaves the current shares in place.
        if (datas.size() > 0 && mDarens != null) {
            mDarens.clear();
            mDarens.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }
}
