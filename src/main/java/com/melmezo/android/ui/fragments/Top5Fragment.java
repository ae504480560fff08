/*
 * Shows a two-column grid of DynamicEntity items from TopFivePresenter, in which header rows span
 * the full width. initialize builds the grid manager, creates the presenter and requests the list.
 * initAdapter binds the adapter to the shared mVideos list, and initListener repeats the request
 * on pull refresh. onSuccess refills the list, and both it and showError end the refresh
 * indicator. Tapping an item opens UgcDetailActivity with its video_article_id, and activity
 * results are forwarded to the UMeng share API.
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
import android.widget.LinearLayout;

import com.melmezo.android.R;
import com.melmezo.android.adapters.Top5FragmentAdapter;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.presenter.TopFivePresenter;
import com.melmezo.android.presenter.TopFivePresenterImp;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.custom.ShareView;
import com.melmezo.android.ui.views.mvpviews.TopFiveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class Top5Fragment extends BaseFragment implements TopFiveView,ShareView{

    private LinearLayout view;
    private PullToRefreshRecyclerView prv;
    private GridLayoutManager manager;
    private Top5FragmentAdapter mAdapter;
    /**
     * Created first in initialize so it exists before the adapter is built from it; onSuccess
     * replaces its contents in place.
     */
    private List<DynamicEntity> mVideos;
    private TopFivePresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
                // No scroll listener is set here, so a pull refresh is the only way to request the
                // list again after the first load.
                mPresenter.getTopFive();
            }
        });
    }


    private void initAdapter() {
        mAdapter = new Top5FragmentAdapter(getActivity(), mVideos);
        prv.setAdapter(mAdapter);

        mAdapter.onSimpleClick(new Top5FragmentAdapter.SimpleClick() {
            @Override
            public void click(int position, View item) {
                Intent intent = new Intent(getActivity(), UgcDetailActivity.class);
                // The click position is used directly as an index into mVideos, and the extra key
                // is the simple class name "DynamicEntity".
                intent.putExtra(DynamicEntity.class.getSimpleName(), mVideos.get(position).video_article_id);
                startActivity(intent);
            }
        });

    }


    private void initialize(View view) {
        mVideos = new ArrayList<>();
        prv = (PullToRefreshRecyclerView) view.findViewById(R.id.prv);
        manager = new GridLayoutManager(getActivity(), 2);
        // header rows span the full width, other items take one column
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 2, a header position returns 2 and fills its row, while any
                // other position returns 1, so two items sit side by side. mAdapter is read only
                // when the lookup is called during layout, and initAdapter sets it right after
                // initialize.
                return mAdapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });
        prv.setLayoutManager(manager);
        mPresenter = new TopFivePresenterImp(this);
        // The request starts before the adapter exists; its result arrives through onSuccess.
        mPresenter.getTopFive();
    }

    @Override
    public void showError(String resId,int code) {
        super.showError(resId,code);
        prv.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(Top5Fragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(Top5Fragment.class.getSimpleName());
    }

    @Override
    public void onSuccess(List<DynamicEntity> list) {
        // An empty result keeps the current items on screen; the refresh indicator is stopped
        // either way.
        if(list.size() > 0){
            mVideos.clear();
            mVideos.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void onShareResult(int requestCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so it can finish a share flow that launched another
        // activity from this fragment.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}
