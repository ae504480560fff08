/*
 * Shows the user's collected videos in a three-column pull-to-refresh grid and opens
 * UgcDetailActivity for a tapped item. onCreateView runs initialize (views, presenter, first load,
 * list creation), then initAdapter, which binds mVideos to a CollectFragmentAdapter, then
 * initListener, which adds pull-to-refresh and scroll-to-end paging. CollectPresenter delivers
 * results to onSuccess, which refills mVideos in place, toggles the empty notice and stops the
 * spinner; showError also stops the spinner.
 */
package com.melmezo.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.CollectFragmentAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.presenter.CollectPresenter;
import com.melmezo.android.presenter.CollectPresenterImp;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.views.DividerGridItemDecoration;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.CollectView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavouriteVideoFragment extends BaseFragment implements CollectView {

    private RelativeLayout view;
    private PullToRefreshRecyclerView prv;
    private TextView tvNotice;

    /**
     * Shared by the adapter and the click handler. onSuccess clears and refills this same object
     * rather than replacing the field, so the list given to the adapter is the one indexed on
     * click.
     */
    private List<DynamicEntity> mVideos;

    private CollectFragmentAdapter mAdapter;
    private CollectPresenter mPresenter;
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
                // A pull calls loadData, the call made on first load, not loadMore.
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
                        // Positions count items, not grid rows: with 12 items in 3 columns, the
                        // last position is 11, so 11 >= 11 triggers loadMore once the final row
                        // shows. An empty grid reports -1 (RecyclerView.NO_POSITION), and -1 >= -1
                        // triggers it too.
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
        mAdapter = new CollectFragmentAdapter(getActivity(), mVideos);
        prv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), UgcDetailActivity.class);
                // Sends video_article_id under the DynamicEntity simple class name as the extra
                // key.
                intent.putExtra(DynamicEntity.class.getSimpleName(), mVideos.get(position).video_article_id);
                startActivity(intent);
            }
        });
    }

    private void initialize(View view) {
        tvNotice = (TextView) view.findViewById(R.id.tvNotice);
        prv = (PullToRefreshRecyclerView) view.findViewById(R.id.prv);
        // A GridLayoutManager fits the LinearLayoutManager field because it extends that class, so
        // findLastVisibleItemPosition in the scroll listener works unchanged; 3 is the column
        // count.
        manager = new GridLayoutManager(getActivity(), 3);
        prv.setLayoutManager(manager);
        prv.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        mPresenter = new CollectPresenterImp(this);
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
        MobclickAgent.onPageStart(FavouriteVideoFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FavouriteVideoFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(List<DynamicEntity> list) {
        // A null or empty result keeps the current items and only reveals the notice.
        if (list != null && list.size() > 0) {
            mVideos.clear();
            mVideos.addAll(list);
            mAdapter.notifyDataSetChanged();
            tvNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
        }
        // Reached on both branches, so the refresh indicator always stops after a result.
        prv.onRefreshComplete();
    }
}
