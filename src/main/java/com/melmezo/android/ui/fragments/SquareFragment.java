/*
 * Builds the square screen as one pull-to-refresh list whose TuijianFragmentAdapter shows three
 * data sets: banners, recommended users and daren entries, each filled by its own SquareView
 * callback from SquarePresenter. initialize creates the empty lists and the presenter and fires
 * getTuijian and loadData. initAdapter then hands those same list objects to the adapter, so the
 * callbacks only refill them and notify. A pull refresh repeats both requests, and a scroll that
 * stops at the last item calls loadMore. A "video_delete" QueryEvent on the EventBus reloads the
 * data, and page start and end are reported to analytics.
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
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.SquarePresenter;
import com.melmezo.android.presenter.SquarePresenterImp;
import com.melmezo.android.ui.activities.TuijianUserActivity;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.SquareView;
import com.melmezo.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SquareFragment extends BaseFragment implements SquareView {

    private LinearLayout view;
    private PullToRefreshRecyclerView prv;
    private LinearLayoutManager manager;
    private TuijianFragmentAdapter mAdapter;
    private List<UserEntity> mUsers;
    private List<ImageEntity> mBanners;
    /**
     * Number of recommended users from the last non-empty getTuijian result, also passed to the
     * adapter; the click handler compares against it to find the last recommendation slot.
     */
    private int moreCount;
    private SquarePresenter mSquarePresenter;
    /**
     * Daren entries refilled by getDaren and shown by the same adapter.
     */
    private List<DarenEntity> mImages;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, which is longer than the lifetime of the view
        // built in onCreateView.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (LinearLayout) inflater.inflate(R.layout.fg_sqaure, container, false);
        initialize(view);
        initAdapter();
        initListener();
        return view;
    }

    /**
     * EventBus delivers events to methods named onEventMainThread on the main thread, so the
     * reload may touch views directly. Only the "video_delete" text triggers a reload; any other
     * text, including null, is ignored because the literal is the receiver of equals.
     */
    public void onEventMainThread(QueryEvent event) {
        if ("video_delete".equals(event.text)) {
            mSquarePresenter.loadData(false);
        }
    }

    private void initListener() {
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Both requests run on refresh, and each of the three callbacks ends the refresh
                // indicator, so it stops at whichever reply arrives first.
                mSquarePresenter.getTuijian();
                mSquarePresenter.loadData(false);
            }
        });
        mAdapter.setTuiJianOnclick(new TuijianFragmentAdapter.TuiJianOnclick() {
            @Override
            public void onClick(View view, int id) {
                // With 5 recommended users moreCount is 5, so id 4, the last slot, opens
                // TuijianUserActivity, while ids 0 to 3 show a toast with their number.
                if (id == moreCount-1) {
                    startActivity(new Intent(getActivity(), TuijianUserActivity.class));
                } else {
                    ToastUtil.showToast(getActivity(), "点击了推荐"+id);
                }

            }
        });
        mAdapter.setDarenOnclick(new TuijianFragmentAdapter.DarenOnclick() {
            @Override
            public void onClick(View view, int id) {
                ToastUtil.showToast(getActivity(), "点击了达人"+id);
            }
        });
        mAdapter.setDarenItemOnclick(new TuijianFragmentAdapter.DarenItemOnclick() {
            @Override
            public void onClick(View view, int id) {
                ToastUtil.showToast(getActivity(), "点击了达人分享"+id);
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

                switch (newState){
                    // Acts only when scrolling settles: if the last visible position has reached
                    // the final adapter item, loadMore is requested.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 获取最后一个可见view的位置
                        final int lastVisiblePosition = manager.findLastVisibleItemPosition();

                        // 触发条件
                        if(lastVisiblePosition >= (manager.getItemCount() - 1)) {
                            mSquarePresenter.loadMore(false);
                        }

                        break;
                }
            }
        });
    }


    private void initAdapter() {
        // The adapter receives the very lists that the get callbacks clear and refill, so these
        // references must not be replaced later.
        mAdapter = new TuijianFragmentAdapter(getActivity(),mBanners,mUsers,mImages);
        prv.setAdapter(mAdapter);
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initialize(View view) {
        prv = (PullToRefreshRecyclerView) view.findViewById(R.id.prv);
        manager = new LinearLayoutManager(getActivity());
        prv.setLayoutManager(manager);
        mUsers = new ArrayList<>();
        mBanners = new ArrayList<>();
        mImages = new ArrayList<>();
        mSquarePresenter = new SquarePresenterImp(this);
        // Recommended users and the main data are requested as soon as the presenter exists;
        // replies come back through the SquareView callbacks below.
        mSquarePresenter.getTuijian();
        mSquarePresenter.loadData(false);
    }


    @Override
    public void showError(String resId,int code) {
        super.showError(resId,code);
        prv.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SquareFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SquareFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getBanner(List<ImageEntity> list) {
        // The list must be non-null, because its size is read first; an empty list leaves the
        // current banners in place, and mBanners is checked because the field stays null until
        // initialize runs.
        if(list.size() > 0&& mBanners != null){
            mBanners.clear();
            mBanners.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void getTuijian(List<UserEntity> list) {
        if(list.size() > 0  && mUsers != null){
            mUsers.clear();
            mUsers.addAll(list);
            // moreCount follows the list size and is pushed to the adapter before the redraw, so
            // the adapter and the click handler agree on which slot is last.
            moreCount = mUsers.size();
            mAdapter.setCount(moreCount);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void getDaren(List<DarenEntity> list) {
        if(list.size() > 0&& mImages != null){
            mImages.clear();
            mImages.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        // Runs whether or not data arrived, so an empty reply still ends the refresh.
        prv.onRefreshComplete();
    }
}
