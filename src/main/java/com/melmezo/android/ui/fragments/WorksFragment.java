/*
 * Shows a three-column grid of videos for one user, with an empty-state panel when there are none.
 * The fragment registers with EventBus in onCreate and unregisters in onDestroy. A QueryEvent
 * either reloads the grid or sets the user id the WorksPresenterImp loads for. Results arrive in
 * onSuccess, which fills mVideos in place and chooses the empty-state text by comparing the stored
 * id with the signed-in user's id. Tapping a tile opens its detail screen. The button in the empty
 * panel opens MaterialActivity.
 */
package com.melmezo.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.WorksAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.VideoEntity;
import com.melmezo.android.presenter.WorksPresenter;
import com.melmezo.android.presenter.WorksPresenterImp;
import com.melmezo.android.ui.activities.MaterialActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.views.DividerGridItemDecoration;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.WorksView;
import com.melmezo.android.utils.PrefUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WorksFragment extends BaseFragment implements WorksView {

    private PullToRefreshRecyclerView prv;
    /**
     * Holds a GridLayoutManager; the field is typed as its parent LinearLayoutManager, which still
     * supplies findLastVisibleItemPosition for the scroll check.
     */
    private LinearLayoutManager mManager;
    private List<VideoEntity> mVideos;
    private WorksPresenter mWorksPresenter;
    private WorksAdapter mAdapter;
    private View view;
    private TextView tvOne;
    private TextView tvTwo;
    private RelativeLayout llNoData;
    private Button btGo;
    /**
     * User id taken from the last QueryEvent with position 0x1004; onSuccess compares it with the
     * signed-in user to choose the empty-state text.
     */
    private String id;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onEventMainThread live for the
        // whole fragment lifetime, even while the view is not built.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fg_works, container, false);
        initialize(view);
        initAdapter();
        initListener();
        return view;
    }

    private void initListener() {
        // A single listener, so every refresh gesture reloads the first page; paging comes only
        // from the scroll listener below.
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mWorksPresenter.loadData(false);
            }
        });
        btGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MaterialActivity.class));
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), UgcDetailActivity.class);
                // position indexes mVideos directly, and the article id is sent under the key
                // "DynamicEntity".
                intent.putExtra(DynamicEntity.class.getSimpleName(), mVideos.get(position).video_article_id);
                startActivity(intent);
            }
        });

        prv.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int lastVisiblePosition = mManager.findLastVisibleItemPosition();
                        // Counts items, not rows: with 7 tiles, the last visible index 6 meets 6
                        // >= 6 and loads more.
                        if (lastVisiblePosition >= mManager.getItemCount() - 1) {
                            mWorksPresenter.loadMore(false);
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
        mAdapter = new WorksAdapter(getActivity(), mVideos);
        prv.setAdapter(mAdapter);
    }

    private void initialize(View view) {
        tvOne = (TextView) view.findViewById(R.id.tvOne);
        tvTwo = (TextView) view.findViewById(R.id.tvTwo);
        llNoData = (RelativeLayout) view.findViewById(R.id.llNoWorks);
        btGo = (Button) view.findViewById(R.id.btGo);
        prv = (PullToRefreshRecyclerView) view.findViewById(R.id.prv);
        // Three tiles per row.
        mManager = new GridLayoutManager(getActivity(), 3);
        prv.setLayoutManager(mManager);
        prv.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        mVideos = new ArrayList<VideoEntity>();
        // No load starts here; loadData is called from the refresh gesture and the QueryEvent
        // handler.
        mWorksPresenter = new WorksPresenterImp(this);
    }

    public void onEventMainThread(QueryEvent event) {
        // A "video_delete" event reloads the current user's grid without changing the id.
        if ("video_delete".equals(event.text)) {
            mWorksPresenter.loadData(false);
        } else if (event.position == 0x1004) {
            // The presenter gets the id before loading, so the reload fetches that user's works;
            // id is kept for the empty-state check.
            mWorksPresenter.setId(event.text);
            mWorksPresenter.loadData(false);
            id = event.text;
        }
    }

    @Override
    public void showError(String resId, int code) {
        super.showError(resId, code);
        // Ends the refresh indicator on failure as well as on success.
        prv.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(WorksFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WorksFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(List<VideoEntity> list) {
        Log.d("WorksFragment", "list.size():" + list.size());
        // Clearing and refilling keeps the adapter bound to the same list object it was created
        // with.
        if (mVideos != null && list.size() > 0) {
            mVideos.clear();
            mVideos.addAll(list);
            mAdapter.notifyDataSetChanged();
            prv.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
        } else {
            llNoData.setVisibility(View.VISIBLE);
            prv.setVisibility(View.GONE);
            // String.equals returns false for a null id, so before any id event the else branch is
            // taken.
            if (PrefUtil.getInstance(this).getUserInfo().user_id.equals(id)) {
                // The signed-in user's own empty grid keeps btGo visible, inviting them to create
                // a work.
                tvOne.setText(R.string.works_notice_1);
                tvTwo.setText(R.string.works_notice_2);
            } else {
                tvOne.setText("");
                tvTwo.setText(R.string.works_notice_3);
                // For another user's grid, the first line is blanked and the button is hidden.
                btGo.setVisibility(View.GONE);
            }
        }
        prv.onRefreshComplete();
    }
}
