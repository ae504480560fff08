/*
 * Shows a two-column, pull-to-refresh grid of images loaded by a presenter. Pulling down reloads
 * the list. Pulling up, or scrolling to rest on the last item, asks for more. Each result replaces
 * the grid's list, or shows a notice when it is empty. Errors also end the refresh spinner.
 * Tapping an image opens a detail screen, passing that image's id.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.ChannelImageAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.presenter.BasePresenter;
import com.melmezo.android.presenter.ChannelImagePresenterImp;
import com.melmezo.android.ui.views.DividerItemDecoration;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.ChannelImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片
 */
public class ImageActivity extends BaseActivity implements ChannelImageView {
    private RelativeLayout view;
    /**
     * Held as the base presenter type. Only loadData and loadMore are called on it, both with
     * false.
     */
    private BasePresenter mPresenter;
    private GridLayoutManager manager;
    /**
     * One list, passed to the adapter, holds the shown images. onSuccess changes its contents in
     * place rather than replacing it, so the adapter keeps seeing the same list.
     */
    private ArrayList<ImageEntity> mImages;
    private ChannelImageAdapter mAdapter;
    private PullToRefreshRecyclerView prv;
    private TextView tvNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("图片");
        initialize();
        initAdapter();
        initListener();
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

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                // The id is stored under the key "ImageEntity", the simple class name, which the
                // detail screen has to read.
                intent.putExtra(ImageEntity.class.getSimpleName(), mImages.get(position).pictures_id);
                startActivity(intent);
            }
        });

        prv.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:// 滚动稳定时

                        // For example, with 10 items a last visible index of 9 meets 9 >= 10 - 1
                        // and requests more. This happens each time scrolling stops there, in
                        // addition to pull-up.
                        int lastPosition = manager.findLastVisibleItemPosition();
                        if (lastPosition >= manager.getItemCount() - 1) {// 如果下标达到最后一条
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

    private void initialize() {
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        // BOTH enables pull-down and pull-up, so the two listener callbacks can both fire.
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        // Two columns. The same manager is used in the scroll listener to find the last visible
        // position.
        manager = new GridLayoutManager(getActivity(), 2);
        //设置item的分割线
        prv.addItemDecoration(new DividerItemDecoration(0, getResources().getDrawable(R.drawable.grid_divider_gray)));
        prv.setLayoutManager(manager);
        prv.setPadding(10, 10, 0, 10);
        mPresenter = new ChannelImagePresenterImp(this);
        mPresenter.loadData(false);
        mImages = new ArrayList<>();
    }

    @Override
    public void showError(String resId, int code) {
        super.showError(resId, code);
        // Ends the pull animation on failure too, so the spinner does not stay after an error.
        prv.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ImageActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ImageActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(List<ImageEntity> list) {
        // A null or empty result keeps the old images and shows the notice instead.
        if (list != null && list.size() > 0) {
            mImages.clear();
            // The list is cleared before adding, so a load-more result replaces the grid's
            // contents rather than adding to them.
            mImages.addAll(list);
            mAdapter.notifyDataSetChanged();
            tvNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
        }
        // Called on every success path so that both pull directions finish.
        prv.onRefreshComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fg_collect;
    }
}
