/*
 * Shows one topic's videos in a two-column pull-to-refresh grid and lets the user share the topic,
 * open a video or its author, or start recording for it. TopicDetailPresenterImp loads pages and
 * calls back onSuccess, which either replaces or extends the videos list that TopicDetailAdapter
 * was built over, then hands the latest TopicEntity to the adapter. mEntity starts as an empty
 * TopicEntity and is swapped for each non-null result, so the share menu and camera button act on
 * whatever topic the last response carried. Reloads run on pull-down, on onRestart and on a
 * NotifyEvent with position 4104; pull-up asks for more.
 */
package com.melmezo.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.TopicDetailAdapter;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.NotifyEvent;
import com.melmezo.android.entities.TopicEntity;
import com.melmezo.android.presenter.SharePresenter;
import com.melmezo.android.presenter.TopicDetailPresenter;
import com.melmezo.android.presenter.TopicDetailPresenterImp;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.custom.ShareView;
import com.melmezo.android.ui.views.mvpviews.TopicDetailView;
import com.melmezo.android.utils.PermissionUtil;
import com.melmezo.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TopicDtailActivity extends BaseActivity implements TopicDetailView,ShareView{

    private PullToRefreshRecyclerView prv;
    private TopicDetailAdapter mAdapter;
    /**
     * The same list instance is given to the adapter in initialize; onSuccess only mutates it in
     * place, so the adapter keeps seeing current data without being rebuilt.
     */
    private List<LongVideoEntity>videos;
    private TopicDetailPresenter mPresenter;
    private TopicEntity mEntity;
    private GridLayoutManager manager;
    private File mVideoFile = null;
    private ImageView ivCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("话题详情");
        // initialize must run first because the listeners attach to prv, mAdapter and ivCamera,
        // which it creates.
        initialize();
        initListner();
    }

    public void onEventMainThread(NotifyEvent notify){
        // Only 4104 is handled and other positions are ignored; 4104 is also the type this screen
        // puts on the intents to UgcDetailActivity and TakeVideoActivity.
        switch (notify.position){
            case 4104:
                mPresenter.loadData(false);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_share){
            SharePresenter  sharePresenter = new SharePresenter(this);
            // Copies the current topic's image, name, id and description into a DynamicEntity, the
            // form SharePresenter takes, tagged with share_type 4.
            DynamicEntity entity = new DynamicEntity();
            entity.video_image = mEntity.image_url;
            entity.share_type = 4;
            entity.title = mEntity.name;
            entity.id = mEntity.topic_id;
            entity.message = mEntity.description;
            sharePresenter.setEntity(entity);
            sharePresenter.show(getSupportFragmentManager());
        }
        // Returns true for every item, shared or not, so no selection falls through to the
        // superclass.
        return true;
    }

    private void initListner() {
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up calls loadMore while pull-down calls loadData, which is how onSuccess
                // later receives isMore and chooses append over replace.
                mPresenter.loadMore(false);
                Log.d("TopicDetailPresenterImp", "===========more:" );
            }
        });

        mAdapter.setSimpleOnclick(new TopicDetailAdapter.SimpleOnClick() {
            @Override
            public void onClick(View view, int position) {
                switch (view.getId()){
                    case R.id.rlContent:
                        Intent itemIntent = new Intent(TopicDtailActivity.this,UgcDetailActivity.class);
                        itemIntent.putExtra("type", 4104);
                        // The adapter position is shifted down by one to index videos, so position
                        // 1 reads videos.get(0); this matches one leading row before the videos.
                        itemIntent.putExtra(DynamicEntity.class.getSimpleName(),videos.get(position-1).video_article_id);
                        startActivity(itemIntent);
                        break;
                    case R.id.ivAvatar:
                        Intent userIntent = new Intent(TopicDtailActivity.this, MineActivity.class);
                        userIntent.putExtra("USER_ID", videos.get(position-1).user_id);
                        startActivity(userIntent);
                        break;
                }
            }
        });

        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null topic_id makes the tap do nothing.
                if(mEntity.topic_id != null){
                    if(Integer.valueOf(mEntity.topic_id) == 2){//训练挑战
                        startActivity(new Intent(TopicDtailActivity.this, XunLianActivity.class).putExtra(TopicEntity.class.getSimpleName(), mEntity));
                    }else{
                        // Recording starts only when requestFileWrite returns true; otherwise the
                        // tap ends here, and onRequestPermissionsResult only warns on denial
                        // without relaunching, so the user must tap again.
                        if (PermissionUtil.requestFileWrite(TopicDtailActivity.this)) {
                            Log.d("===========", "======onClick======mVideoFile:" + mVideoFile);
                            Intent intent = new Intent(TopicDtailActivity.this, TakeVideoActivity.class);
                            intent.putExtra(TopicEntity.class.getSimpleName(), mEntity);
                            intent.putExtra("type", 4104);
                            startActivity(intent);
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 2 is handled: if its first permission was refused a toast is
            // shown; an empty grantResults array shows nothing.
            case 2: {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(this, "请给予权限，不然无法打开相机");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            Log.d("===========", "======onActivityResult======mVideoFile:" + mVideoFile);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_topic_detail;
    }

    private void initialize() {
        mEntity = new TopicEntity();
        videos = new ArrayList<>();
        ivCamera = (ImageView) findViewById(R.id.ivCamera);
        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        mAdapter = new TopicDetailAdapter(this,videos);
        manager = new GridLayoutManager(getActivity(),2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows span the full width and every other row takes one column; with a
                // span count of 2, a header fills a line and videos sit two per line.
                return mAdapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });
        // BOTH enables the pull-down and the pull-up callbacks registered in initListner.
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        prv.setLayoutManager(manager);
        prv.setAdapter(mAdapter);
        mPresenter = new TopicDetailPresenterImp(this);
        // The first load is started last, after prv and mAdapter exist, since onSuccess uses both;
        // it is the only call here passing true.
        mPresenter.loadData(true);
    }

    @Override
    public void onSuccess(TopicEntity entity,boolean isMore) {
        // A null entity leaves the list and adapter untouched, but the refresh indicator is still
        // stopped below so it does not keep spinning.
        if(entity != null){
            mEntity = entity;
            // For example, with 10 videos shown, a more-page of 10 leaves 20, while a refresh
            // returning 10 leaves exactly those 10.
            if(isMore){
                videos.addAll(mEntity.list);
            }else{
                videos.clear();
                videos.addAll(mEntity.list);
            }
            // The entity is set before notifyDataSetChanged so the redraw uses the newest topic
            // together with the new list.
            mAdapter.setEntity(mEntity);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the activity comes back from being stopped, such as returning from a
        // screen it started, so changes made there show up.
        mPresenter.loadData(false);
    }

    @Override
    public void onShareResult(int result) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so each visible stretch of the
        // screen is counted once.
        MobclickAgent.onPageStart(TopicDtailActivity.class.getSimpleName());  //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TopicDtailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
