/*
 * Plays a long video passed in the launching Intent through a UniversalVideoView in full screen,
 * then shows a share panel when playback ends. onCreate reads the LongVideoEntity and turns its
 * path into VIDEO_URL before calling initialize and initListener, because setVideoAreaSize posts a
 * runnable that loads VIDEO_URL after layout. The playback position is held in mSeekPosition
 * across onPause and the saved-instance Bundle, and is reapplied when the path is loaded. Clicks
 * on the share panel build a DynamicEntity from the video and hand it to a SharePresenter, while
 * the replay button restarts playback and hides the panel.
 */
package com.melmezo.android.ui.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.presenter.SharePresenter;
import com.melmezo.android.ui.views.custom.ShareView;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class VideoActivlty extends BaseActivity implements UniversalVideoView.VideoViewCallback, View.OnClickListener, ShareView {
    private static final String TAG = "VideoActivlty";
    /**
     * Bundle key under which mSeekPosition survives activity recreation.
     */
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    /**
     * Playable address worked out from videoPath in onCreate; it stays empty when the entity's
     * video field is null.
     */
    private String VIDEO_URL = "";
    private UniversalMediaController mMediaController;
    private String videoPath = "";
    private UniversalVideoView mVideoView;
    private SharePresenter mSharePresenter;
    private RelativeLayout rlShare;
    private TextView tvCircle;
    private TextView tvQQ;
    private TextView tvRePlay;
    View mVideoLayout;
    private TextView tvSina;
    private FrameLayout videolayout;
    private TextView tvShare;
    private TextView tvTitle;
    private TextView tvWeiChat;
    private LongVideoEntity videoEntity;
    private LinearLayout llBottom;

    private boolean isFullscreen;
    /**
     * Position captured in onPause and restored from the Bundle; 0 means start from the beginning.
     */
    private int mSeekPosition;
    /**
     * Layout height saved when entering full screen so that leaving full screen can put it back.
     */
    private int cachedHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().hideTitleBar();
        // The caller must put the entity under the simple class name as the extra key.
        videoEntity = (LongVideoEntity) getIntent().getSerializableExtra(LongVideoEntity.class.getSimpleName());
        videoPath = videoEntity.video;
        Log.d(TAG, "=========url========" + videoPath);
        if(videoPath!=null) {
            // Relative paths under /application or /circle get the fixed media host prepended; any
            // other non-null path is used as it is.
            if(videoPath.startsWith("/application") || videoPath.startsWith("/circle")){
                VIDEO_URL = "http://media.example/" + videoPath;
            }else{
                VIDEO_URL = videoPath;
            }
        }
        // initialize must run first, because initListener attaches listeners to mVideoView and
        // mMediaController, which initialize looks up.
        initialize();
        initListener();

    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_video;
    }

    private void initListener(){
        // When playback finishes, the share and replay panel is revealed.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "onCompletion ");
                rlShare.setVisibility(View.VISIBLE);
            }
        });

        // The controller's back button stops playback and closes the screen, the same as
        // onBackPressed.
        mMediaController.setBackClick(new UniversalMediaController.BackOnclick() {
            @Override
            public void back() {
                mVideoView.stopPlayback();
                finish();
            }
        });
    }

    private void initialize() {
        mVideoLayout = findViewById(R.id.video_layout);
        rlShare = (RelativeLayout) findViewById(R.id.rlShare);
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvWeiChat = (TextView) findViewById(R.id.tvWeiChat);
        tvCircle = (TextView) findViewById(R.id.tvCircle);
        tvQQ = (TextView) findViewById(R.id.tvQQ);
        tvSina = (TextView) findViewById(R.id.tvSina);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvRePlay = (TextView) findViewById(R.id.tvRePlay);
        // The later lookup assigns the same view again.
        rlShare = (RelativeLayout) findViewById(R.id.rlShare);
        videolayout = (FrameLayout)findViewById(R.id.video_layout);

        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        // The controller is attached and titled before the video starts.
        mVideoView.setMediaController(mMediaController);
        tvTitle.setText(videoEntity.title);
        mMediaController.setTitle(videoEntity.title);

        // Loading the path is deferred to a posted runnable, so VIDEO_URL must already be set by
        // onCreate.
        setVideoAreaSize();

        // Routes scale changes to onScaleChange and the playback and buffering events to the
        // logging callbacks below.
        mVideoView.setVideoViewCallback(this);

        //add full screen on begin
        mVideoView.start();

        mVideoView.setFullscreen(true, 0);

        tvWeiChat.setOnClickListener(this);
        tvCircle.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvSina.setOnClickListener(this);
        tvRePlay.setOnClickListener(this);

        // The presenter is given this activity as its ShareView, so share results come back
        // through onShareResult.
        mSharePresenter = new SharePresenter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");

        // The position is captured only while the video is playing, so a pause that comes when
        // playback is already stopped keeps the earlier value.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            Log.d(TAG, "onPause mSeekPosition=" + mSeekPosition);
            mVideoView.pause();

        }
    }

    private void setVideoAreaSize() {
        // Posting delays the work until the layout has been attached, then sets the size and loads
        // the source.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoLayout.setLayoutParams(videoLayoutParams);

                mVideoView.setVideoPath(VIDEO_URL);
                // A saved position of 0 starts the video from its beginning; a positive one
                // resumes there.
                if (mSeekPosition > 0) {
                    mVideoView.seekTo(mSeekPosition);
                }
                mVideoView.requestFocus();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState Position=" + mVideoView.getCurrentPosition());
        // Saves the value captured in onPause, not the live position shown in the log line.
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);

        // getInt gives 0 when the key is absent, which setVideoAreaSize treats as starting from
        // the beginning.
        mSeekPosition = outState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            cachedHeight = layoutParams.height;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
        }
        switchTitleBar(!isFullscreen);
    }

    /**
     * Does nothing when the activity has no support action bar.
     */
    private void switchTitleBar(boolean show) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            if (show) {
                supportActionBar.show();
            } else {
                supportActionBar.hide();
            }
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
        Log.d(TAG, "onPause UniversalVideoView callback");
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/continue play
        Log.d(TAG, "onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// stream start loading
        Log.d(TAG, "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// stream end loading
        Log.d(TAG, "onBufferingEnd UniversalVideoView callback");
    }

    @Override
    public void onBackPressed() {
        // Stops playback, then finishes without calling super.
        mVideoView.stopPlayback();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The share payload is rebuilt on every click, replay included, from the video's image,
        // title, id and description.
        DynamicEntity dynamicEntity = new DynamicEntity();
        dynamicEntity.video_image = videoEntity.video_image;
        dynamicEntity.share_type = 2;
        dynamicEntity.title = videoEntity.title;
        dynamicEntity.id = videoEntity.long_video_id;
        dynamicEntity.message = videoEntity.description;

        mSharePresenter.setEntity(dynamicEntity);

        switch (v.getId()) {
            case R.id.tvWeiChat:
                mSharePresenter.shareToWeiChat();
                break;
            case R.id.tvCircle:
                mSharePresenter.shareToCircle();
                break;
            case R.id.tvQQ:
                mSharePresenter.shareToQQ();
                break;
            case R.id.tvSina:
                mSharePresenter.shareToSina();
                break;
            // Replay restarts the video and hides the panel that completion revealed.
            case R.id.tvRePlay:
                mVideoView.start();
                rlShare.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onShareResult(int action) {
    }
}
