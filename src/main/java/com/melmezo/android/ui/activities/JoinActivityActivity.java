/*
 * Shows one activity's details: a star video cover, a demo video cover, a collapsible description
 * and a horizontal prize list, plus a join button that opens video recording. onCreate reads the
 * activity id from the Intent, binds the views and asks ActivityDetailPresenterImp to load. The
 * presenter answers through getDatas, which stores the PartakeEntity, refreshes the prize adapter
 * and fills the views. The click handlers read mEntity, so until that callback runs they see the
 * empty PartakeEntity created in initialize.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.RvActivityAdapter;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.PartakeEntity;
import com.melmezo.android.presenter.ActivityDetailPresenterImp;
import com.melmezo.android.presenter.BasePresenter;
import com.melmezo.android.ui.views.mvpviews.ActivityDetailView;
import com.melmezo.android.utils.PermissionUtil;
import com.melmezo.android.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class JoinActivityActivity extends BaseActivity implements ActivityDetailView, View.OnClickListener {

    private RecyclerView rv;

    private RvActivityAdapter mAdapter;

    private List<PartakeEntity> mDatas;

    private ImageView ivContent, ivContentSmall, ivPlay;

    private TextView tvGetMore, tvContent, tvTitleTop, tvTitle, tvJoin;

    private BasePresenter mPresenter;

    /**
     * Starts as an empty PartakeEntity so the click handlers have an object to read before data
     * arrives; getDatas replaces it.
     */
    private PartakeEntity mEntity;

    /**
     * Read from the Intent extra keyed by PartakeEntity's simple class name, and passed on to the
     * recording screen as ACTIVITY_ID.
     */
    private String activity_id;

    private RelativeLayout rlVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("活动详情");
        activity_id = getIntent().getStringExtra(PartakeEntity.class.getSimpleName());
        initialize();
        initAdapter();
    }

    private void initAdapter() {
        // mDatas is still the empty list from initialize at this point. getDatas later hands the
        // prize list to the adapter through setDatas.
        mAdapter = new RvActivityAdapter(this, mDatas);
        rv.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_join_ac;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(JoinActivityActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(JoinActivityActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initialize() {
        mDatas = new ArrayList<>();

        mEntity = new PartakeEntity();

        ivContent = (ImageView) findViewById(R.id.ivContent);
        ivContentSmall = (ImageView) findViewById(R.id.ivContentSmall);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);

        tvGetMore = (TextView) findViewById(R.id.tvGetMore);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvTitleTop = (TextView) findViewById(R.id.tvTitleTop);

        ivContentSmall = (ImageView) findViewById(R.id.ivContentSmall);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvJoin = (TextView) findViewById(R.id.tvJoin);
        rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);

        rv = (RecyclerView) findViewById(R.id.rv);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal orientation makes the prize list scroll sideways.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(manager);

        mPresenter = new ActivityDetailPresenterImp(this);
        mPresenter.loadData(true);

        tvGetMore.setOnClickListener(this);
        ivContent.setOnClickListener(this);
        rlVideo.setOnClickListener(this);
        tvJoin.setOnClickListener(this);
    }

    @Override
    public void getDatas(PartakeEntity entity) {
        // A null entity is ignored, so the previous data and views stay as they were.
        if (entity != null) {
            mEntity = entity;
            mDatas = entity.prize_list;
            mAdapter.setDatas(mDatas);
            mAdapter.notifyDataSetChanged();
            fillUI();
        }
    }

    private void fillUI() {
        // An is_partake value of 1 marks the user as already joined: the button turns grey, stops
        // taking clicks and shows the joined label. Any other value shows the blue, clickable join
        // button.
        if (mEntity.is_partake == 1) {
            tvJoin.setClickable(false);
            tvJoin.setBackgroundColor(0xffbebebe);
            tvJoin.setText("已参加");
        } else {
            tvJoin.setClickable(true);
            tvJoin.setBackgroundColor(0xff00c0ff);
            tvJoin.setText("我要参加");
        }
        // Paths that already start with "http" (this also covers "https") are loaded as given. Any
        // other value is appended to the fixed base address, so "a.jpg" becomes that base followed
        // by "a.jpg". A null path leaves the image view untouched.
        if (mEntity.SuperStar_video_image != null)
            Glide.with(this.getApplicationContext())
                    .load((mEntity.SuperStar_video_image.startsWith("http") ? mEntity.SuperStar_video_image : "http://app.videoapp.example/" + mEntity.SuperStar_video_image))
                    .into(ivContent);
        if (mEntity.video_image != null)
            Glide.with(this.getApplicationContext())
                    .load((mEntity.video_image.startsWith("http") ? mEntity.video_image : "http://app.videoapp.example/" + mEntity.video_image))
                    .into(ivContentSmall);
        tvTitle.setText(mEntity.title + "视频示范");
        tvTitleTop.setText(mEntity.title);
        tvContent.setText(mEntity.description);
        // The line count is checked in the task's onPostExecute, which runs on the main thread
        // after the trivial background step, not directly after setText.
        new MyOpenTask().execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivContent:

                // Opens the player with the star video and the activity title, passed as an extra
                // keyed by LongVideoEntity's simple class name.
                Intent intent1 = new Intent(this, VideoActivlty2.class);
                LongVideoEntity superStarVideo = new LongVideoEntity();
                superStarVideo.video = mEntity.SuperStar_video;
                superStarVideo.title = mEntity.title;
                intent1.putExtra(LongVideoEntity.class.getSimpleName(), superStarVideo);
                this.startActivity(intent1);
                break;
            case R.id.tvGetMore:
                // Clearing the ellipsis and single-line mode lets the whole description show. The
                // "more" control is hidden because nothing is left to expand.
                tvContent.setEllipsize(null);
                tvContent.setSingleLine(false);
                tvGetMore.setVisibility(View.GONE);
                break;
            case R.id.rlVideo:
                // Opens the same player with the demo video, titled with the activity title plus
                // the demo suffix, to match tvTitle.
                Intent intent2 = new Intent(this, VideoActivlty2.class);
                LongVideoEntity demoVideo = new LongVideoEntity();
                demoVideo.video = mEntity.video;
                demoVideo.title = mEntity.title + "视频示范";
                intent2.putExtra(LongVideoEntity.class.getSimpleName(), demoVideo);
                startActivity(intent2);
                break;
            case R.id.tvJoin:
                // Recording opens only when PermissionUtil.requestCamera returns true; on false
                // this branch does nothing more. The grant path in onRequestPermissionsResult
                // repeats this launch.
                if (PermissionUtil.requestCamera(this)) {
                    Intent intent = new Intent(this, TakeVideoActivity.class);
                    intent.putExtra("VIDEO_ID", mEntity.video_id);
                    intent.putExtra("ACTIVITY_ID", activity_id);
                    intent.putExtra("type", 4112);
                    this.startActivity(intent);
                    // This screen closes after recording starts, so going back skips the detail
                    // page.
                    this.finish();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For request code 2, a grant in the first result repeats the tvJoin launch with the
            // same extras. An empty or denied result only shows a toast asking for camera
            // permission.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, TakeVideoActivity.class);
                    intent.putExtra("VIDEO_ID", mEntity.video_id);
                    intent.putExtra("ACTIVITY_ID", activity_id);
                    intent.putExtra("type", 4112);
                    this.startActivity(intent);
                    this.finish();
                } else {
                    ToastUtil.showToast(this, "请给予权限，不然无法打开相机");
                }
                break;
        }
    }

    /**
     * Collapses the description to three lines once its line count is known.
     */
    private class MyOpenTask extends AsyncTask<Integer, Integer, Integer> {
        private int[] location = new int[2];

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        public void start() {
            execute(0);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // More than 3 lines collapses the text to three ellipsized lines and shows the "more"
            // control; for example, 5 lines show as 3. Three lines or fewer hides the control.
            int linecount = tvContent.getLineCount();
            if (linecount > 3) {
                tvContent.setLines(3);
                tvContent.setEllipsize(TextUtils.TruncateAt.END);
                tvGetMore.setVisibility(View.VISIBLE);
            } else {
                tvGetMore.setVisibility(View.GONE);
            }

        }
    }


}
