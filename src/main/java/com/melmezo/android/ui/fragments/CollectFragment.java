/*
 * Shows a user's collected videos as a three-column pull-to-refresh grid and opens the detail page
 * of a tapped video. The user id comes from the "user_id" fragment argument and is handed to a
 * CollectPresenterImp, which loads data and answers through onSuccess or showError; both end the
 * refresh animation. Pulling down reloads, pulling up asks for more, and a "video_delete"
 * QueryEvent on the EventBus also triggers a reload. The fragment listens on the bus from onCreate
 * until onDestroy.
 */
package com.melmezo.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.melmezo.android.entities.QueryEvent;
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

public class CollectFragment extends BaseFragment implements CollectView {
    private String id;
    private CollectPresenter mPresenter;
    private RelativeLayout view;
    private PullToRefreshRecyclerView prv;
    /**
     * The adapter is built with this list and the click handler indexes it, so onSuccess refills
     * it in place rather than assigning a new list.
     */
    private List<DynamicEntity> mVideos;
    private CollectFragmentAdapter mAdapter;
    private TextView tvNotice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; while registered, onEventMainThread receives every
        // posted QueryEvent.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fg_collect, container, false);
        Bundle bundle = getArguments();
        // getArguments() must return a bundle here, or this line throws; the id is passed to the
        // presenter in initialize.
        id = bundle.getString("user_id");
        // initialize must run first: it creates prv, mPresenter and mVideos, which initAdapter and
        // initListener use.
        initialize(view);
        initAdapter();
        initListener();
        return view;
    }

    /**
     * greenrobot EventBus calls this on the main thread for each posted QueryEvent. event.text
     * must be non-null because equals is called on it, and only "video_delete" causes a reload.
     */
    public void onEventMainThread(QueryEvent event) {
        if (event.text.equals("video_delete")) {
            mPresenter.loadData(false);
        }
    }

    private void initListener() {
        // The two-callback listener is needed because the mode is BOTH, so each pull direction
        // gets its own action.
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
    }

    private void initAdapter() {
        mAdapter = new CollectFragmentAdapter(getActivity(), mVideos);
        prv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), UgcDetailActivity.class);
                // position indexes mVideos, so it matches the row only while the adapter shows
                // this same list; the article id travels under DynamicEntity's simple name as key.
                intent.putExtra(DynamicEntity.class.getSimpleName(), mVideos.get(position).video_article_id);
                startActivity(intent);
            }
        });
    }

    private void initialize(View view) {
        tvNotice = (TextView) view.findViewById(R.id.tvNotice);
        prv = (PullToRefreshRecyclerView) view.findViewById(R.id.prv);
        // BOTH enables pull-down and pull-up, which initListener maps to loadData and loadMore.
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        RecyclerView.LayoutManager manager = new GridLayoutManager(getActivity(), 3);
        prv.setLayoutManager(manager);
        prv.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        mPresenter = new CollectPresenterImp(this);
        mPresenter.setId(id);
        // The first load is requested after setId, so the presenter already holds the user id when
        // it fetches.
        mPresenter.loadData(false);
        mVideos = new ArrayList<>();
    }


    @Override
    public void showError(String resId, int code) {
        super.showError(resId, code);
        // Ends the spinner on failure as well, so a failed pull does not leave the list stuck
        // refreshing.
        prv.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking is started here and ended in onPause with the same class name, so
        // each visible period counts once.
        MobclickAgent.onPageStart(CollectFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CollectFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(List<DynamicEntity> list) {
        // Each non-empty result replaces the whole list, including results of loadMore. An empty
        // or null result only shows the notice and leaves current items: a reload returning 0
        // items after 6 were shown keeps the 6 tiles and also shows the notice.
        if (list != null && list.size() > 0) {
            mVideos.clear();
            mVideos.addAll(list);
            mAdapter.notifyDataSetChanged();
            tvNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
        }
        // Runs in both branches so the refresh indicator always stops after a response.
        prv.onRefreshComplete();
    }
}
