/*
 * Shows a pull-to-refresh list of video groups, each holding its own long videos, and fills it
 * from a ChannelVideoPresenterImp that reports back through onSuccess or showError. The views, the
 * presenter and mVideos are built in initialize, then the adapter and the listeners are attached
 * to them. mVideos is shared by the adapter, both click handlers and the save and restore
 * callbacks. Pulling down reloads, and pulling up or scrolling to the end asks for more. Taps open
 * either a video detail screen or the full list for one group.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.ChannelVideoAdapter;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.presenter.BasePresenter;
import com.melmezo.android.presenter.ChannelVideoPresenterImp;
import com.melmezo.android.ui.activities.ChannelVideoListActivity;
import com.melmezo.android.ui.activities.VideoDetailActivity;
import com.melmezo.android.ui.views.DividerItemDecoration;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.ChannelVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends StatedFragment implements ChannelVideoView {

    private BasePresenter mPresenter;
    private PullToRefreshRecyclerView prv;
    private LinearLayoutManager manager;
    private TextView tvNotice;
    private ChannelVideoAdapter mAdapter;
    /**
     * Backing list for the adapter; onSuccess refills it in place, while onRestoreState swaps in a
     * new list object and hands it to the adapter.
     */
    private ArrayList<LongVideoEntity> mVideos;
    private RelativeLayout view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fg_collect, container, false);
        // Order matters: initialize creates prv, manager, the presenter and mVideos, which
        // initAdapter and initListener then use.
        initialize(view);
        initAdapter();
        initListener();
        return view;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // The key must match the one read back in onRestoreState.
        outState.putSerializable("LongVideoEntity", mVideos);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // Uses mAdapter, so the view must already have been built when this runs.
        mVideos = (ArrayList<LongVideoEntity>) savedInstanceState.getSerializable("LongVideoEntity");
        mAdapter.setDatas(mVideos);
        mAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        // OnRefreshListener2 splits the gestures: pulling down reloads from the start and pulling
        // up asks the presenter for the next page.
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

        prv.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int lastVisiblePosition = manager.findLastVisibleItemPosition();
                        // Loads more once the last row is visible when scrolling stops: with 10
                        // rows, a last visible index of 9 meets 9 >= 9. With no rows, both sides
                        // are -1, so this still fires.
                        if (lastVisiblePosition >= manager.getItemCount() - 1) {
                            mPresenter.loadMore(false);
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

    private void initAdapter() {
        mAdapter = new ChannelVideoAdapter(getActivity(), mVideos);
        prv.setAdapter(mAdapter);
        mAdapter.setVideoOnClick(new ChannelVideoAdapter.VideoOnClick() {
            @Override
            public void vClock(int position, int videoPosition) {
                // videoPosition picks the group in mVideos and position picks the video inside
                // that group's long_video_list.
                List<LongVideoEntity> mList = mVideos.get(videoPosition).long_video_list;
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                // Only the video id is passed, under the key "LongVideoEntity".
                intent.putExtra(LongVideoEntity.class.getSimpleName(), mList.get(position).long_video_id);
                startActivity(intent);
            }
        });
        mAdapter.setItemClick(new ChannelVideoAdapter.ItemClick() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent(getActivity(), ChannelVideoListActivity.class);
                // The group's category_id and its name are sent so the list screen can load and
                // title that group.
                intent.putExtra(LongVideoEntity.class.getSimpleName(), mVideos.get(position).category_id);
                intent.putExtra("NAME", mVideos.get(position).name);
                getActivity().startActivity(intent);
            }
        });
    }

    private void initialize(View view) {
        tvNotice = (TextView) view.findViewById(R.id.tvNotice);
        prv = (PullToRefreshRecyclerView) view.findViewById(R.id.prv);
        manager = new LinearLayoutManager(getActivity());
        // BOTH enables the pull-down and the pull-up callbacks set in initListener.
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        prv.addItemDecoration(new DividerItemDecoration(1, getResources().getDrawable(R.drawable.list_divider_high)));
        prv.setLayoutManager(manager);
        mPresenter = new ChannelVideoPresenterImp(this);
        // Starts the first load as soon as the presenter exists; results come back through
        // onSuccess or showError.
        mPresenter.loadData(false);
        mVideos = new ArrayList<LongVideoEntity>();
    }

    @Override
    public void showError(String resId, int code) {
        super.showError(resId, code);
        // Ends the refresh indicator on failure too, so a pull gesture does not stay stuck.
        prv.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired by name with onPageEnd in onPause, so both calls use the same
        // class name.
        MobclickAgent.onPageStart(VideoFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(VideoFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(List<LongVideoEntity> list) {
        // A null or empty result keeps the rows already shown and only reveals the notice text.
        if (list != null && list.size() > 0) {
            // Clearing and refilling the same list keeps the adapter pointed at the object it
            // already holds.
            mVideos.clear();
            mVideos.addAll(list);
            mAdapter.notifyDataSetChanged();
            tvNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
        }
        // Runs on both branches to end any pull-to-refresh in progress.
        prv.onRefreshComplete();
    }
}
