/*
 * Shows a feed of video posts in a pull-to-refresh list and handles row actions: comment, like
 * toggle, author profile, share, and report or delete. HomeFragmentPresenterImp loads pages and
 * performs like, share count and delete, answering through onSuccess, lightSuccess, onDelete or
 * showError, while ReportPresenterImp sends reports. mDatas is the list the adapter shows and
 * every click handler indexes; it is saved and restored as a Serializable across state changes.
 * Pulling down and two NotifyEvent codes reload, and stopping the scroll at the last row asks for
 * more.
 */
package com.melmezo.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.DynamicFragmentAdapter;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.NotifyEvent;
import com.melmezo.android.presenter.HomeFragmentPresenter;
import com.melmezo.android.presenter.HomeFragmentPresenterImp;
import com.melmezo.android.presenter.ReportPresenter;
import com.melmezo.android.presenter.ReportPresenterImp;
import com.melmezo.android.presenter.SharePresenter;
import com.melmezo.android.ui.activities.DiscussActivity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.ui.activities.SelectVideoActivity;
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

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DynamicFragment extends StatedFragment implements HomeFragmentView, ReportView, ShareView {
    private HomeFragmentPresenter mPresenter;
    private PullToRefreshRecyclerView prv;
    private ImageView ivOpen;
    private View rootView;
    /**
     * Declared as ArrayList so it can be stored with putSerializable in onSaveState.
     */
    private ArrayList<DynamicEntity> mDatas;
    private LinearLayoutManager manager;
    private DynamicFragmentAdapter mAdapter;
    /**
     * Set on each report tap to pick which option list the bottom sheet shows.
     */
    private int array_id;
    private ReportPresenter mReportPresenter;
    private int page;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fg_home, container, false);
        initialize(rootView);
        initAdapter();
        initListener();
        return rootView;
    }


    @Override
    protected void onSaveState(Bundle outState) {
        // Saved under DynamicEntity's simple name, the same key onRestoreState reads; the entities
        // must be serializable for this to work.
        outState.putSerializable(DynamicEntity.class.getSimpleName(), mDatas);
    }


    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // The restored list is a new object, so the adapter is repointed with setDatas; mAdapter
        // must already exist when this runs.
        mDatas = (ArrayList<DynamicEntity>) savedInstanceState.getSerializable(DynamicEntity.class.getSimpleName());
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    private void initAdapter() {
        mAdapter = new DynamicFragmentAdapter(getActivity(), mDatas);
        prv.setAdapter(mAdapter);
    }

    private void initialize(View rootView) {
        // Created before initAdapter so the adapter receives this list rather than null.
        mDatas = new ArrayList<>();
        ivOpen = (ImageView) rootView.findViewById(R.id.ivOpen);
        prv = (PullToRefreshRecyclerView) rootView.findViewById(R.id.prv);
        manager = new LinearLayoutManager(getActivity());
        prv.setLayoutManager(manager);
        mPresenter = new HomeFragmentPresenterImp(this);
        mPresenter.setPosition(10);
        mPresenter.loadData(true);
        mReportPresenter = new ReportPresenterImp(this);
        ivOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SelectVideoActivity.class));
            }
        });
    }

    private void initListener() {
        // A single-direction listener: pulling only reloads, and more pages come from the scroll
        // listener below.
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadData(false);
            }
        });
        mAdapter.setOnCommonItemOnclick(new DynamicFragmentAdapter.CommonItemOnClick() {
            @Override
            public void onClick(View view, final int position) {
                // This copy is what the bottom-sheet callback uses, because that callback's own
                // parameter is also named position and shadows the row index.
                final int selectPosition = position;
                switch (view.getId()) {
                    case R.id.tvComment:
                        Intent intentComment = new Intent(getActivity(), DiscussActivity.class);
                        // DiscussActivity receives the article id, the row index and a "TAG"
                        // naming this fragment.
                        intentComment.putExtra(DynamicEntity.class.getSimpleName(), mDatas.get(selectPosition).video_article_id);
                        intentComment.putExtra(DiscussActivity.class.getSimpleName(), position);
                        intentComment.putExtra("TAG", "DynamicFragment");
                        startActivity(intentComment);
                        break;
                    case R.id.ivLight:
                    case R.id.llLight:
                        // The presenter gets the row index and hands it back to lightSuccess,
                        // which flips the local state.
                        mPresenter.light(position);
                        break;
                    case R.id.ivAvatar:
                    case R.id.tvUserName:
                        Intent intent = new Intent(getActivity(), MineActivity.class);
                        intent.putExtra("USER_ID", mDatas.get(selectPosition).user_id);
                        startActivity(intent);
                        break;
                    case R.id.tvShare:
                        // The share count is reported when the share sheet opens, not when sharing
                        // finishes.
                        mPresenter.countShare(position);
                        SharePresenter presenter = new SharePresenter(DynamicFragment.this);
                        presenter.setEntity(mDatas.get(selectPosition));
                        presenter.show(getChildFragmentManager());
                        break;
                    case R.id.ivReport:
                        // Logged-out users get showError("", 3) and no sheet. Otherwise a post
                        // whose user_id equals the stored token's user_id gets the delete options,
                        // and any other post gets the report options.
                        if (!PrefUtil.getInstance(getActivity().getApplicationContext()).isLogin()) {
                            showError("", 3);
                            break;
                        }
                        if (mDatas.get(position).user_id.equals(PrefUtil.getInstance(getActivity()).getToken().user_id)) {
                            array_id = R.array.array_delete;
                        } else {
                            array_id = R.array.array_report;
                        }
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        BottomDialogFragment dialogFragment = BottomDialogFragment.getInstance();
                        dialogFragment.setArrayID(array_id);
                        dialogFragment.setOnChooseListener(new CommonBottomDialog.OnChooseListener() {
                            @Override
                            public void onChose(int position) {
                                switch (position) {
                                    case 0:
                                        // Ownership is checked again when the option is chosen:
                                        // option 0 deletes an own post or opens the report form
                                        // for anyone else's; other indices do nothing.
                                        if (mDatas.get(selectPosition).user_id.equals(PrefUtil.getInstance(getActivity()).getToken().user_id)) {
                                            mPresenter.delete(selectPosition);
                                        } else {
                                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                            ReportFragment reportFragment = ReportFragment.getInstance();
                                            reportFragment.show(fragmentTransaction, reportFragment.getClass().getSimpleName());
                                            reportFragment.setOnChooseListener(new ReportFragment.OnChooseListener() {
                                                @Override
                                                public void onChoose(int type, String content) {
                                                    // The report carries the post's article id plus the
                                                    // type and text chosen in ReportFragment.
                                                    mReportPresenter.report(mDatas.get(selectPosition).video_article_id, type, content);
                                                }
                                            });
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        dialogFragment.show(fragmentTransaction, dialogFragment.getClass().getSimpleName());
                        break;
                }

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
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // load the next page once the last item is visible
                        int lastVisiblePosition = manager.findLastVisibleItemPosition();
                        // Example: with 20 rows, stopping with index 19 visible gives 19 >= 19 and
                        // calls loadMore, and each idle stop at the bottom calls it again. With no
                        // rows, findLastVisibleItemPosition returns NO_POSITION (-1) and the count
                        // is 0, so -1 >= -1 also calls loadMore.
                        if (lastVisiblePosition >= manager.getItemCount() - 1) {
                            mPresenter.loadMore(false);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(DynamicFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the player held by JCMediaManager, so playback stops when the page leaves the
        // foreground.
        JCMediaManager.intance().mediaPlayer.reset();
        MobclickAgent.onPageEnd(DynamicFragment.class.getSimpleName());
    }

    @Override
    public void onSuccess(List<DynamicEntity> datas) {
        // Each non-empty result replaces the whole list; an empty or null result keeps current
        // rows. The refresh indicator stops either way.
        if (datas != null && datas.size() > 0) {
            mDatas.clear();
            mDatas.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();

    }

    @Override
    public void lightSuccess(int position) {
        // Example: is_light 0 with light 12 becomes 1 and 13; is_light 1 with light 13 becomes 0
        // and 12. Any value other than 1 counts as not lit.
        DynamicEntity entity = mDatas.get(position);
        boolean is_light = entity.is_light == 1;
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
        // Removes the entity at position by identity, then rebinds the rows, whose tap positions
        // shift. position must be a valid index.
        Iterator it = mDatas.iterator();
        while (it.hasNext()) {
            DynamicEntity entity = (DynamicEntity) it.next();
            // Matching uses ==, so exactly the object at position is removed, not an equal copy,
            // and the loop stops after that one removal.
            if (mDatas.get(position) == entity) {
                it.remove();
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onShareResult(int result) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the Umeng share SDK receives the results of the screens it opened.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReportSuccess() {
        ToastUtil.showToast(getActivity(), R.string.toast_report_success);
    }

    public void onEventMainThread(NotifyEvent event) {
        // Both codes reload the whole feed; any other position value is ignored.
        if (event.position == 4103) {
            mPresenter.loadData(false);
        } else if (event.position == 4099) {
            mPresenter.loadData(false);
        }

    }


    @Override
    public void showError(String resId, int code) {
        super.showError(resId, code);
        // Stops the spinner on every error, including the logged-out report tap that calls
        // showError directly.
        prv.onRefreshComplete();
    }
}
