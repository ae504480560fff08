/*
 * Shows a pull-to-refresh list of DynamicEntity posts and lets the user like, share, comment on,
 * report or delete them, or open a poster's profile. onCreate builds the list, view and
 * presenters, then the adapter, then the listeners. HomeFragmentPresenter loads pages and answers
 * through onSuccess, lightSuccess and onDelete, and ReportPresenter answers through
 * onReportSuccess. The one list mDatas backs the adapter; those callbacks change it in place and
 * then notify the adapter. Row clicks arrive as a view id plus a list position, which the
 * presenters and nested dialogs use to find the item in mDatas.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.DynamicFragmentAdapter;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.presenter.HomeFragmentPresenter;
import com.melmezo.android.presenter.HomeFragmentPresenterImp;
import com.melmezo.android.presenter.ReportPresenter;
import com.melmezo.android.presenter.ReportPresenterImp;
import com.melmezo.android.presenter.SharePresenter;
import com.melmezo.android.ui.fragments.BottomDialogFragment;
import com.melmezo.android.ui.fragments.ReportFragment;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.custom.ShareView;
import com.melmezo.android.ui.views.dialog.CommonBottomDialog;
import com.melmezo.android.ui.views.mvpviews.HomeFragmentView;
import com.melmezo.android.ui.views.mvpviews.ReportView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动态
 */
public class DynamicActivity extends BaseActivity implements HomeFragmentView, ReportView, ShareView {
    /**
     * List with a pull-to-refresh header; a pull calls loadData(false), and both onSuccess and
     * showError end the indicator.
     */
    private PullToRefreshRecyclerView prv;
    /**
     * Kept as a field because the scroll listener asks it for the last visible row and the item
     * count.
     */
    private LinearLayoutManager manager;
    private HomeFragmentPresenter mPresenter;
    private DynamicFragmentAdapter mAdapter;
    /**
     * Created once in initialize and passed to the adapter. The callbacks change this same list
     * object rather than assigning a new one, and click positions index into it.
     */
    private List<DynamicEntity> mDatas;
    private ReportPresenter mReportPresenter;
    /**
     * Menu array chosen on the last report click: the delete array for the user's own post, the
     * report array otherwise.
     */
    private int array_id;

    /**
     * Order matters: initialize creates mDatas and prv, which initAdapter needs, and initAdapter
     * creates mAdapter, on which initListener registers the row click handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("关注").setDisplayHomeAsUpEnabled(false);
        initialize();
        initAdapter();
        initListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_common_rrv;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the class's simple name for Umeng page analytics.
        MobclickAgent.onPageStart(DynamicActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(DynamicActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initAdapter() {
        mAdapter = new DynamicFragmentAdapter(getActivity(), mDatas);
        prv.setAdapter(mAdapter);
    }

    private void initialize() {
        mDatas = new ArrayList<DynamicEntity>();
        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        manager = new LinearLayoutManager(getActivity());
        prv.setLayoutManager(manager);
        mPresenter = new HomeFragmentPresenterImp(this);
        mPresenter.setPosition(10);
        // The first load uses loadData(true), while pull-to-refresh uses loadData(false); results
        // come back through onSuccess or showError.
        mPresenter.loadData(true);
        mReportPresenter = new ReportPresenterImp(this);
    }

    private void initListener() {
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadData(false);
            }
        });
        mAdapter.setOnCommonItemOnclick(new DynamicFragmentAdapter.CommonItemOnClick() {
            @Override
            public void onClick(View view, int position) {
                // Copied so the nested dialog listeners can reach the clicked row. onChose below
                // has its own parameter named position, which hides this one.
                final int selectPosition = position;
                switch (view.getId()) {
                    // The like icon and its container both count as a like; the presenter answers
                    // through lightSuccess with the same position.
                    case R.id.ivLight://点赞
                    case R.id.llLight:
                        mPresenter.light(position);
                        break;
                    case R.id.tvShare://分享
                        // The share is counted before the share sheet opens with the clicked
                        // entity.
                        mPresenter.countShare(position);
                        SharePresenter presenter = new SharePresenter(DynamicActivity.this);
                        presenter.setEntity(mDatas.get(selectPosition));
                        presenter.show(getSupportFragmentManager());
                        break;
                    case R.id.tvComment://评论
                        // Opens the comment screen with the item's video_article_id, its list
                        // position and a tag naming the caller.
                        Intent intentComment = new Intent(getActivity(),
                                DiscussActivity.class);
                        intentComment.putExtra(DynamicEntity.class.getSimpleName(),
                                mDatas.get(selectPosition).video_article_id);
                        intentComment.putExtra(DiscussActivity.class.getSimpleName(), selectPosition);
                        intentComment.putExtra("TAG","DynamicFragment");
                        startActivity(intentComment);
                        break;
                    case R.id.ivReport://举报
                        // Reporting needs a login. Without one, the error path is shown with code
                        // 3 and no dialog opens.
                        if (!PrefUtil.getInstance(getActivity().getApplicationContext()).isLogin()) {
                            showError("", 3);
                            break;
                        }
                        // Comparing the post's user_id with the logged-in token's user_id picks
                        // the menu: the user's own post gets the delete array, any other post gets
                        // the report array.
                        if (mDatas.get(position).user_id.equals(PrefUtil.getInstance(getActivity()).getToken().user_id))
                            array_id = R.array.array_delete;
                        else
                            array_id = R.array.array_report;
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        final BottomDialogFragment dialogFragment = BottomDialogFragment.getInstance();
                        dialogFragment.setArrayID(array_id);
                        dialogFragment.setOnChooseListener(new CommonBottomDialog.OnChooseListener() {
                            @Override
                            public void onChose(int position) {
                                // Choice 0 repeats the ownership check. For the owner's post it
                                // deletes through the presenter; for any other post it opens
                                // ReportFragment, whose chosen type and text are sent with the
                                // item's video_article_id. Choice 1 does nothing.
                                switch (position) {
                                    case 0:
                                        if (mDatas.get(selectPosition).user_id.equals(PrefUtil.getInstance(getActivity()).getToken().user_id)) {
                                            mPresenter.delete(selectPosition);
                                        } else {
                                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                            ReportFragment reportFragment = ReportFragment.getInstance();
                                            reportFragment.show(fragmentTransaction, reportFragment.getClass().getSimpleName());
                                            reportFragment.setOnChooseListener(new ReportFragment.OnChooseListener() {
                                                @Override
                                                public void onChoose(int type, String content) {
                                                    mReportPresenter.report(mDatas.get(selectPosition).video_article_id, type, content);
                                                }
                                            });
                                        }
                                        break;
                                    case 1:
                                        break;
                                }
                            }
                        });
                        dialogFragment.show(fragmentTransaction, dialogFragment.getClass().getSimpleName());
                        break;
                    case R.id.ivAvatar://跳转
                    case R.id.tvUserName:
                        Intent intent = new Intent(getActivity(), MineActivity.class);
                        intent.putExtra("USER_ID", mDatas.get(selectPosition).user_id);
                        startActivity(intent);
                        break;
                }
            }
        });
        prv.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int lastVisiblePosition = manager.findLastVisibleItemPosition();
                        // The end is checked only when scrolling comes to rest. With 20 rows the
                        // last index is 19, so seeing row 19 asks for more. An empty list gives a
                        // last visible position of -1 (NO_POSITION) against 0 - 1 = -1, so it asks
                        // as well.
                        if (lastVisiblePosition >= manager.getItemCount() - 1)
                            mPresenter.loadMore(false);
                        break;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(List<DynamicEntity> list) {
        // A null or empty result leaves the current rows untouched, so a refresh that returns
        // nothing keeps the old list; the indicator is ended either way.
        if ((list != null) && (list.size() > 0)) {
            mDatas.clear();
            mDatas.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void lightSuccess(int position) {
        // Toggles the like locally instead of reloading and redraws only that row. For example,
        // is_light 1 with light 5 becomes 0 with 4, and is_light 0 with light 5 becomes 1 with 6.
        // Any is_light other than 1 counts as not liked.
        boolean is_light;
        DynamicEntity entity = mDatas.get(position);
        is_light = entity.is_light == 1;
        if (is_light) {
            entity.is_light = 0;
            entity.light--;
        } else {
            entity.is_light = 1;
            entity.light++;
        }
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDelete(int position) {
        // Finds the entry that is the same object as the one at position, removes it through the
        // iterator and redraws only that slot; position must be a valid index into mDatas.
        Iterator<DynamicEntity> iterator = mDatas.iterator();
        while (iterator.hasNext()) {
            DynamicEntity entity = iterator.next();
            if (mDatas.get(position) == entity) {
                iterator.remove();
                mAdapter.notifyItemRemoved(position);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Umeng share API so it can complete share flows started
        // from this screen.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReportSuccess() {
        ToastUtil.showToast(getActivity(), R.string.toast_report_success);
    }


    @Override
    public void showError(String resId, int code) {
        super.showError(resId, code);
        // Also ends the pull-to-refresh indicator, so an error during a load does not leave it
        // running; the not-logged-in report click also comes through here.
        prv.onRefreshComplete();
    }

    @Override
    public void onShareResult(int result) {

    }
}
