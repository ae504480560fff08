/*
 * Shows the user's favourited action items in a pull-to-refresh list and opens ActionItemActivity
 * for a tapped item. onCreateView wires things in a fixed order. initialize builds the views and
 * presenter and starts the first load, initAdapter binds mVideos to a FavouriteActionAdapter, and
 * initListener adds pull-to-refresh and scroll-to-end paging. The presenter returns data through
 * onSuccess, which refills mVideos in place, toggles the empty notice and ends the refresh
 * spinner; showError also ends the spinner.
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
import com.melmezo.android.adapters.FavouriteActionAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.presenter.BasePresenter;
import com.melmezo.android.presenter.FavouriteActionPresenterImp;
import com.melmezo.android.ui.activities.ActionItemActivity;
import com.melmezo.android.ui.views.DividerItemDecoration;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.FavouriteActionView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavouriteActionFragment extends BaseFragment implements FavouriteActionView {

    private RelativeLayout view;
    private PullToRefreshRecyclerView prv;
    private TextView tvNotice;

    /**
     * Backing list shared by the adapter and the click handler. onSuccess only clears and refills
     * it, so the object handed to the adapter in initAdapter stays the one the handler indexes by
     * position.
     */
    private List<MaterialEntity> mVideos;

    private FavouriteActionAdapter mAdapter;
    private BasePresenter mPresenter;
    private LinearLayoutManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fg_collect, container, false);

        initialize(view);

        initAdapter();

        initListener();
        return view;
    }

    private void initListener() {
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pulling calls loadData, the same call the first load makes, rather than
                // loadMore.
                mPresenter.loadData(false);
            }
        });
        prv.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int lastVisiblePosition = manager.findLastVisibleItemPosition();
                        // Paging fires when scrolling stops with the last item in view: with 20
                        // items, a last visible position of 19 meets 19 >= 19. With no items the
                        // manager reports RecyclerView.NO_POSITION (-1), and -1 >= -1 also calls
                        // loadMore.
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
        mAdapter = new FavouriteActionAdapter(getActivity(), mVideos);
        prv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ActionItemActivity.class);
                // The item's video_id travels as an extra keyed by the MaterialEntity simple class
                // name, so the receiving screen looks it up under that key.
                intent.putExtra(MaterialEntity.class.getSimpleName(), mVideos.get(position).video_id);
                getActivity().startActivity(intent);
            }
        });
    }

    private void initialize(View view) {
        tvNotice = (TextView) view.findViewById(R.id.tvNotice);
        prv = (PullToRefreshRecyclerView) view.findViewById(R.id.prv);
        manager = new LinearLayoutManager(getActivity());
        prv.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        prv.setLayoutManager(manager);
        // mVideos is created after loadData is called here. It is still created before initAdapter
        // runs, because onCreateView calls initialize first.
        mPresenter = new FavouriteActionPresenterImp(this);
        mPresenter.loadData(false);
        mVideos = new ArrayList<>();
    }

    @Override
    public void showError(String resId, int code) {
        super.showError(resId, code);
        prv.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(FavouriteActionFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FavouriteActionFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(List<MaterialEntity> list) {
        // A null or empty result leaves the previous items on screen and only shows the notice.
        if (list != null && list.size() > 0) {
            mVideos.clear();
            mVideos.addAll(list);
            mAdapter.notifyDataSetChanged();
            tvNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
        }
        // Runs on both branches, so the refresh indicator stops whether or not data came back.
        prv.onRefreshComplete();
    }
}
