/*
 * Shows a pull-to-refresh vertical list of MaterialEntity items for the rank type given in the
 * fragment arguments, with a RanksPresenter supplying data through the RanksView callbacks.
 * onCreateView builds the views, creates the presenter and starts the first load, then attaches
 * the adapter and listeners. Results come back through onSuccess or showError, and both end the
 * refresh spinner. Pulling down calls loadData, and a scroll that settles on the last item calls
 * loadMore. A tapped row opens ActionItemActivity with that item's video_id, and page start and
 * end are reported to the analytics agent in onResume and onPause.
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
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.RanksAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.presenter.RanksPresenter;
import com.melmezo.android.presenter.RanksPresenterImp;
import com.melmezo.android.ui.activities.ActionItemActivity;
import com.melmezo.android.ui.views.DividerItemDecoration;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.RanksView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RnaksFragment extends BaseFragment implements RanksView{

    private LinearLayout view;
    private PullToRefreshRecyclerView prv;
    private LinearLayoutManager manager;
    private RanksAdapter mAdapter;
    /**
     * Backing list shared with the adapter; onSuccess replaces its contents in place, so the
     * adapter keeps the same reference.
     */
    private List<MaterialEntity> mVideos;
    private RanksPresenter mPresenter;
    private TextView tvNotice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initialize creates prv, manager, mVideos and the presenter, which
        // initAdapter and initListener then rely on.
        view = (LinearLayout) inflater.inflate(R.layout.v_common_rrv, container, false);
        initialize(view);
        initAdapter();
        initListener();
        return view;
    }

    private void initListener() {
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Passed false here as on every presenter call in this fragment; the meaning of
                // the flag is decided inside the presenter.
                mPresenter.loadData(false);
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
                    // Only the idle state is handled, so loadMore fires once when a drag or fling
                    // settles rather than on every scrolled pixel.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 获取最后一个可见view的位置
                        final int lastVisiblePosition = manager.findLastVisibleItemPosition();

                        // 触发条件
                        if(lastVisiblePosition >= (manager.getItemCount() - 1)) {

                            mPresenter.loadMore(false);
                        }

                        break;
                }
            }
        });
    }


    private void initAdapter() {
        mAdapter = new RanksAdapter(getActivity(), mVideos);
        prv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ActionItemActivity.class);
                // The extra key is the simple class name "MaterialEntity", which the receiving
                // activity must use to read the id; the click position is used directly as an
                // index into mVideos.
                intent.putExtra(MaterialEntity.class.getSimpleName(), mVideos.get(position).video_id);
                getActivity().startActivity(intent);
            }
        });

    }

    private void initialize(View view) {
        tvNotice = (TextView) view.findViewById(R.id.tvNotice);
        prv = (PullToRefreshRecyclerView) view.findViewById(R.id.prv);
        manager = new LinearLayoutManager(getActivity());

        prv.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        prv.setLayoutManager(manager);
        mPresenter = new RanksPresenterImp(this);

        // getArguments must be non-null here; if the "type" key is absent, getInt returns 0.
        int type = getArguments().getInt("type");
        mPresenter.setType(type);

        // The first page is requested as soon as the presenter knows the type, so loading starts
        // while the view is still being built.
        mPresenter.loadData(false);
        mVideos = new ArrayList<>();
    }


    @Override
    public void showError(String resId,int code) {
        super.showError(resId,code);
        // Stops the pull-to-refresh indicator so a failed load does not leave it spinning.
        prv.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(RnaksFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RnaksFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(List<MaterialEntity> list) {
        // A null or empty result keeps the previous items on screen and only shows the notice
        // text; a non-empty one clears the old items and shows all of the new ones.
        if(list != null && list.size() > 0){
            mVideos.clear();
            mVideos.addAll(list);
            mAdapter.notifyDataSetChanged();
            tvNotice.setVisibility(View.GONE);
        }else{
            tvNotice.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so the refresh animation ends whether or not data arrived.
        prv.onRefreshComplete();
    }
}
