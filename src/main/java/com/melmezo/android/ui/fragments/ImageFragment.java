/*
 * Shows channel images in a two-column pull-to-refresh grid and opens ImageDetailActivity for a
 * tapped one. onCreateView runs initialize (views, presenter, first load, list creation), then
 * initAdapter, then initListener. initListener needs the adapter to exist because it sets the
 * click handler on it. Loading has three triggers: pulling down calls loadData, pulling up calls
 * loadMore, and the scroll listener also calls loadMore when scrolling stops at the end. Results
 * arrive in onSuccess, and the image list is written to and read back from a Bundle through
 * onSaveState and onRestoreState.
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
import com.melmezo.android.adapters.ChannelImageAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.presenter.BasePresenter;
import com.melmezo.android.presenter.ChannelImagePresenterImp;
import com.melmezo.android.ui.activities.ImageDetailActivity;
import com.melmezo.android.ui.views.DividerItemDecoration;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.ChannelImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ImageFragment  extends StatedFragment implements ChannelImageView {

    private RelativeLayout view;
    private PullToRefreshRecyclerView prv;
    private TextView tvNotice;

    /**
     * Declared as ArrayList rather than List so it can go into a Bundle with putSerializable.
     */
    private ArrayList<ImageEntity> mImages;

    private ChannelImageAdapter mAdapter;
    private BasePresenter mPresenter;
    private GridLayoutManager manager;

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

    @Override
    protected void onSaveState(Bundle outState) {
        // Saved under the key "ImageEntity", which onRestoreState reads back. Serialising succeeds
        // only if the elements are Serializable too.
        outState.putSerializable("ImageEntity",mImages);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // The restored list replaces the field and is passed to the adapter through setDatas. The
        // click handler reads the replaced field from then on.
        mImages = (ArrayList<ImageEntity>) savedInstanceState.getSerializable("ImageEntity");
        mAdapter.setDatas(mImages);
        mAdapter.notifyDataSetChanged();
    }

    private void initListener() {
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
        // The click handler is set here rather than in initAdapter, which is why initListener has
        // to run after initAdapter.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(getActivity(),ImageDetailActivity.class);
                intent.putExtra(ImageEntity.class.getSimpleName(),mImages.get(position).pictures_id);
                startActivity(intent);
            }
        });
        prv.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int lastVisiblePosition = manager.findLastVisibleItemPosition();
                        // With 2 columns and 9 items, the last position is 8, so 8 >= 8 calls
                        // loadMore even though the final row is half full. An empty grid gives -1
                        // >= -1 and calls it as well.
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
        mAdapter = new ChannelImageAdapter(getActivity(), mImages);
        prv.setAdapter(mAdapter);
    }

    private void initialize(View view) {
        tvNotice = (TextView) view.findViewById(R.id.tvNotice);
        prv = (PullToRefreshRecyclerView) view.findViewById(R.id.prv);
        // BOTH enables the pull-down and pull-up gestures, and OnRefreshListener2 splits them into
        // its two callbacks.
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        manager = new GridLayoutManager(getActivity(),2);
        prv.addItemDecoration(new DividerItemDecoration(0,getResources().getDrawable(R.drawable.grid_divider_gray)));
        prv.setLayoutManager(manager);
        // setPadding takes pixels; the right side gets none.
        prv.setPadding(10,10,0,10);
        mPresenter = new ChannelImagePresenterImp(this);
        mPresenter.loadData(false);
        mImages = new ArrayList<>();
    }

    @Override
    public void showError(String resId, int code) {
        super.showError(resId, code);
        prv.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ImageFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ImageFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(List<ImageEntity> list) {
        // A null or empty result keeps the shown images and only makes the notice visible.
        if (list != null && list.size() > 0) {
            mImages.clear();
            mImages.addAll(list);
            mAdapter.notifyDataSetChanged();
            tvNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
        }
        // Called on both branches, so the pull indicator stops whether or not data arrived.
        prv.onRefreshComplete();
    }
}
