/*
 * Shows material search results in a vertical list and opens a detail screen for a tapped item. A
 * QueryEvent posted on EventBus with position 0 makes the presenter run a search. The presenter
 * answers through onSuccess, which refills the list the adapter was built with and redraws it. One
 * shared instance is handed out by getInstance, and the event subscription lasts from onCreate to
 * onDestroy.
 */
package com.melmezo.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.MaterialListAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.presenter.MaterialSearchPresenter;
import com.melmezo.android.presenter.MaterialSearchPresenterImp;
import com.melmezo.android.ui.activities.ActionItemActivity;
import com.melmezo.android.ui.views.mvpviews.MaterialSearchView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MaterialSearchFragment extends BaseFragmentCopy implements MaterialSearchView {

    /**
     * Backing list given to the adapter; it is assigned once in onCreate and afterwards only
     * cleared and refilled, so the adapter and the click handler see the same items.
     */
    private List<MaterialEntity> mDataSet;
    private RecyclerView mRecyclerView;
    private MaterialListAdapter mAdapter;
    private MaterialSearchPresenter mPresenter;
    private static MaterialSearchFragment instance;

    /**
     * Hands out one shared fragment, creating it on the first call and returning that same object
     * afterwards.
     */
    public static MaterialSearchFragment getInstance() {
        if (instance == null) {
            synchronized (MaterialSearchFragment.class) {
                instance = new MaterialSearchFragment();
            }
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so queries are received for
        // the whole fragment lifetime.
        EventBus.getDefault().register(this);
        mDataSet = new ArrayList<>();
        mPresenter = new MaterialSearchPresenterImp(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initialize(view);
    }

    private void initialize(View view) {
        mAdapter = new MaterialListAdapter(getActivity(), mDataSet);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ActionItemActivity.class);
                intent.putExtra(MaterialEntity.class.getSimpleName(), mDataSet.get(position).video_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread; only events with position 0 start a search, so
     * queries for any other position are ignored.
     */
    public void onEventMainThread(QueryEvent event) {
        if (event != null && event.position == 0 && mPresenter != null) {
            mPresenter.search(event.text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same class name so the analytics pair matches up.
        MobclickAgent.onPageStart(MaterialSearchFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MaterialSearchFragment.class.getSimpleName());
    }

    @Override
    public int getLayoutId() {
        // Layout resource handed to the base class for this screen.
        return R.layout.v_common_rv;
    }

    /**
     * Replaces the whole result set: three results replace whatever was shown with those three,
     * and a null list leaves the screen empty.
     */
    @Override
    public void onSuccess(List<MaterialEntity> list) {
        if (list != null) {
            mDataSet.clear();
            mDataSet.addAll(list);
        } else {
            mDataSet.clear();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String resId, int code) {
        super.showError(resId, code);
    }
}
