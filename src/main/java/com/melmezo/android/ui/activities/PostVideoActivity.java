/*
 * Posts an imitation video: the user's new recording plays in the left player and the imitated
 * material plays in the right one, with a caption typed below. Posting runs in two server steps
 * chained by presenter callbacks. The post menu item uploads the video and cover through
 * FilePresenter. onUploadSuccess then creates the post through CreateVideoPresenter.
 * onCreateSuccess reports the result, broadcasts a QueryEvent, opens the home page and closes the
 * screen. While the progress HUD is up, back presses are held off so the screen stays open until
 * the request ends.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melmezo.android.R;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.VideoEntity;
import com.melmezo.android.presenter.CreateVideoPresenter;
import com.melmezo.android.presenter.CreateVideoPresenterImp;
import com.melmezo.android.presenter.FilePresenter;
import com.melmezo.android.presenter.FilePresenterImp;
import com.melmezo.android.ui.views.SVProgress.SVProgressHUD;
import com.melmezo.android.ui.views.mvpviews.CreateVideoView;
import com.melmezo.android.ui.views.mvpviews.FileView;
import com.melmezo.android.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostVideoActivity extends BaseActivity implements CreateVideoView, FileView {

    /**
     * Intent extra keys. BUNDLE_DATA_VIDEO carries the VideoEntity of the new recording and
     * BUNDLE_OLD_VIDEO the MaterialEntity being imitated; each is read once in onCreate and may be
     * absent.
     */
    public static final String BUNDLE_DATA_VIDEO = "BUNDLE_DATA_VIDEO";
    public static final String BUNDLE_OLD_VIDEO = "BUNDLE_ODL_VIDEO";
    private JCVideoPlayer mJCVideoPlayer;
    private VideoEntity mVideoEntity;
    private MaterialEntity oldVideoEntity;
    private EditText tvText;
    private JCVideoPlayer rightPlayer;
    private CreateVideoPresenter mCreateVideoPresenter;
    private FilePresenter mFilePresenter;
    /**
     * Reused upload list, cleared before each upload so a repeated post sends only the current
     * video and cover.
     */
    private List<File> mFileList;
    private ImageView ivThumbLeft;
    private ImageView ivLogo_left;
    private boolean isAdd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.send_imitate_video);
        mFileList = new ArrayList<>();
        // A missing extra gives null, and initialize sets up each player only when its entity is
        // present.
        oldVideoEntity = (MaterialEntity) getIntent().getSerializableExtra(BUNDLE_OLD_VIDEO);
        mVideoEntity = (VideoEntity) getIntent().getSerializableExtra(BUNDLE_DATA_VIDEO);

        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_video_post;
    }

    private void initialize() {
        mJCVideoPlayer = (JCVideoPlayer) findViewById(R.id.jcvideoplayer);
        tvText = (EditText) findViewById(R.id.tvText);
        rightPlayer = (JCVideoPlayer) findViewById(R.id.rightPlayer);
        ivThumbLeft = (ImageView) findViewById(R.id.ivThumb_left);
        ivLogo_left = (ImageView) findViewById(R.id.ivLogo_left);

        if (oldVideoEntity != null) {
            // A video or image path that does not start with http gets the app's base address
            // prepended, so "a/b.mp4" becomes the base address followed by "a/b.mp4", while an
            // absolute address passes through unchanged.
            rightPlayer.setUp(oldVideoEntity.video.startsWith("http") ? oldVideoEntity.video : "http://app.example/" + oldVideoEntity.video
                    , oldVideoEntity.video_image.startsWith("http") ? oldVideoEntity.video_image : "http://app.example/" + oldVideoEntity.video_image
                    , "", false);
        }

        if (mVideoEntity != null) {
            // The new video's paths are used as they are, because uploadVideoAndCover also opens
            // them as local files.
            mJCVideoPlayer.setUp(mVideoEntity.video, mVideoEntity.video_image, "", false);
            Glide
                    .with(this)
                    .load(mVideoEntity.video_image)
                    .placeholder(R.drawable.ic_place_holder)
                    .into(ivThumbLeft);
        }

        mCreateVideoPresenter = new CreateVideoPresenterImp(this);
        mFilePresenter = new FilePresenterImp(this);
        // Captured once at setup, so every click animates the thumbnail back to the same resting
        // offset.
        final float curTranslationY = ivThumbLeft.getTranslationY();
        ivLogo_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAdd = true;
                ivThumbLeft.setVisibility(View.VISIBLE);
                // The thumbnail slides from 360 pixels above its resting offset down into place
                // over one second while the logo fades out in 600 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(ivThumbLeft, "translationY", curTranslationY - 360, curTranslationY);
                animator.setDuration(1000);
                animator.start();
                ObjectAnimator alpha = ObjectAnimator.ofFloat(ivLogo_left, "alpha", 1f, 0f);
                alpha.setDuration(600);
                alpha.start();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post_content, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_post) {
            uploadVideoAndCover();
        }
        // True is returned for every item, so any selection is consumed here even when it is not
        // the post action.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PostVideoActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PostVideoActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * First step of posting: the video is placed first and the cover second before both go to the
     * file presenter, whose onUploadSuccess callback continues the flow. Any exception, including
     * a NullPointerException when no video extra was passed, ends in the file error toast.
     */
    private void uploadVideoAndCover() {
        try {
            File video = new File(mVideoEntity.video);
            File thumPic = new File(mVideoEntity.video_image);
            mFileList.clear();
            mFileList.add(video);
            mFileList.add(thumPic);
            mFilePresenter.upload(mFileList, true);
        } catch (Exception e) {
            ToastUtil.showToast(getApplicationContext(), R.string.toast_file_error);
        }
    }

    @Override
    public void onCreateSuccess(String videoId, String imageUrl) {
        // Final step, reached after createvideo succeeds. It sets RESULT_OK for the caller, posts
        // a QueryEvent on the default EventBus, starts the home page and finishes this screen.
        SVProgressHUD.showSuccessWithStatus(this, getResources().getString(R.string.vaild_message_success));
        setResult(RESULT_OK);
        QueryEvent event = new QueryEvent();
        event.text = "VideoCreateSuccess";
        event.position = 4102;
        EventBus.getDefault().post(event);
        startActivity(new Intent(this, HomePageActivity.class));
        Log.d("IDActivity", "====PostVideoActivity=====R.id.rbDynamic:2131624679");
        finish();
    }

    @Override
    public void onUploadSuccess(String videoPic, String leftVideo) {
        // Receives the server paths of the uploaded files and creates the post with the caption.
        // The imitated material's video_id goes along, or an empty string when there is none. The
        // HUD shown here stays up until a later call replaces it.
        SVProgressHUD.showWithStatus(this, getResources().getString(R.string.vaild_message_sending));
        mCreateVideoPresenter.createvideo(tvText.getText().toString(), videoPic, leftVideo,
                (oldVideoEntity == null ? "" : oldVideoEntity.video_id), true, "");
    }

    @Override
    public void onBackPressed() {
        // While the HUD shows, back only shows a wait toast, so the screen cannot be closed
        // mid-request.
        if (SVProgressHUD.isShowing(getActivity())) {
            ToastUtil.showToast(this, R.string.vaild_message_wait);
        } else {
            super.finish();
        }
    }
}
