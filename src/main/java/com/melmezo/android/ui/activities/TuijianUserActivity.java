/*
 * Lists recommended users in a vertical pull-to-refresh list with dividers, where each row can
 * open the user's profile, toggle following, or open one of their videos. TuijianUserPresenterImp
 * loads the list and calls onSuccess, which replaces the contents of mDatas, the list the adapter
 * was built over. Both pull directions call the same loadData(false), and a follow toggle flips
 * the row's type locally before reloading.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.TuijianUserAdapter;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.TuijianUserPresenter;
import com.melmezo.android.presenter.TuijianUserPresenterImp;
import com.melmezo.android.ui.views.DividerItemDecoration;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.TuijianUserView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TuijianUserActivity extends BaseActivity implements TuijianUserView {

    private PullToRefreshRecyclerView prv;
    private LinearLayoutManager manager;
    private TuijianUserAdapter mAdapter;
    private List<UserEntity> mDatas;
    private TuijianUserPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_tuijian_user);
        // initialize creates prv and mDatas, which initAdapter needs, and initListener in turn
        // needs the adapter, so this order must stay.
        initialize();
        initAdapter();
        initListener();
    }

    private void initAdapter(){
        mAdapter = new TuijianUserAdapter(this,mDatas);
        prv.setAdapter(mAdapter);
    }

    private void initListener(){
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

                mPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up does not page; it reloads exactly like pull-down.
                mPresenter.loadData(false);
            }
        });
        mAdapter.setSimpleClick(new TuijianUserAdapter.SimpleOnClick() {
            @Override
            public void click(View v, int position) {
                Intent intent;
                switch (v.getId()){
                    case R.id.tvFocus:
                        // The row position is passed to the presenter and comes back in
                        // onFocusSuccess to pick the entry to update.
                        mPresenter.focusUser(position);
                        break;
                    case R.id.llContent:
                        intent = new Intent(TuijianUserActivity.this, MineActivity.class);
                        // Positions index mDatas directly, with no offset for a header row.
                        intent.putExtra("USER_ID",mDatas.get(position).user_id);
                        startActivity(intent);
                        break;
                    case R.id.ivAvatar:
                        intent = new Intent(TuijianUserActivity.this, MineActivity.class);
                        intent.putExtra("USER_ID", mDatas.get(position).user_id);
                        startActivity(intent);
                        break;
                }
            }
        });

        mAdapter.setImageClick(new TuijianUserAdapter.ImageOnClick() {
            @Override
            public void click(View v, int imgPosition, int itemPosition) {
                // itemPosition picks the user row and imgPosition picks the video within that
                // user's user_video list.
                List<LongVideoEntity> videos = mDatas.get(itemPosition).user_video;
                Intent intent = new Intent(TuijianUserActivity.this, UgcDetailActivity.class);
                intent.putExtra(DynamicEntity.class.getSimpleName(),videos.get(imgPosition).video_article_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_find_detail;
    }

    private void initialize() {

        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        RecyclerView.ItemDecoration decoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        prv.addItemDecoration(decoration);
        manager = new LinearLayoutManager(getActivity());
        prv.setLayoutManager(manager);
        // BOTH enables both pull callbacks set in initListener.
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        mDatas = new ArrayList<>();
        mPresenter = new TuijianUserPresenterImp(this);
        mPresenter.loadData(true);

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TuijianUserActivity.class.getSimpleName());  //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TuijianUserActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSuccess(List<UserEntity> entity) {
        // An empty result keeps the old rows; for example, 5 shown users stay on screen if a
        // reload returns none. The refresh indicator is stopped either way.
        if (mDatas != null && entity.size() > 0) {
            mDatas.clear();
            mDatas.addAll(entity);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void onFocusSuccess(int position) {
        UserEntity entity = mDatas.get(position);
        // type 1 becomes 0 and any other value, such as 0, becomes 1.
        boolean isOneFocus = entity.type == 1;
        if(isOneFocus) {
            entity.type = 0;
        }else{
            entity.type = 1;
        }
        // The flip is not pushed to the adapter here; rows are redrawn when the reload reaches
        // onSuccess, which replaces the entries with the fresh ones if the result is non-empty.
        mPresenter.loadData(false);
    }

}
