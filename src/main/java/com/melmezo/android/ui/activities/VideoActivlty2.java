/*
 * Plays the same Intent-supplied long video with a GiraffePlayer, switched to full screen when the
 * screen opens, and offers the same share and replay panel when playback completes. onCreate reads
 * the entity and the "MySaveActivity" flag and resolves VIDEO_URL before initialize creates the
 * player, so play receives the final address. Activity lifecycle and configuration events are
 * passed on to the player's matching methods while it exists. Leaving through the player's back
 * button, or through a back press the player accepts, reopens MySaveActivity first when the flag
 * is set.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.presenter.SharePresenter;
import com.melmezo.android.ui.views.custom.ShareView;

import tcking.github.com.giraffeplayer.GiraffePlayer;

public class VideoActivlty2 extends BaseActivity implements View.OnClickListener, ShareView {
    private static final String TAG = "VideoActivlty";
    private String VIDEO_URL = "";
    private String videoPath = "";
    private SharePresenter mSharePresenter;
    private RelativeLayout rlShare;
    private TextView tvCircle;
    private TextView tvQQ;
    private TextView tvRePlay;
    private TextView tvSina;
    private TextView tvShare;
    private TextView tvTitle;
    private TextView tvWeiChat;
    private LongVideoEntity videoEntity;
    private LinearLayout llBottom;
    private GiraffePlayer player;
    /**
     * Set from the "MySaveActivity" extra; when true, leaving starts MySaveActivity before
     * finishing.
     */
    private boolean goToMySave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().hideTitleBar();
        videoEntity = (LongVideoEntity) getIntent().getSerializableExtra(LongVideoEntity.class.getSimpleName());
        goToMySave = getIntent().getBooleanExtra("MySaveActivity", false);
        videoPath = videoEntity.video;
        Log.d(TAG, "=========url========" + videoPath);
        if(videoPath!=null) {
            // Same path resolution as in VideoActivlty: paths under /application or /circle get
            // the media host prepended, and others are used unchanged.
            if(videoPath.startsWith("/application") || videoPath.startsWith("/circle")){
                VIDEO_URL = "http://media.example/" + videoPath;
            }else{
                VIDEO_URL = videoPath;
            }
        }
        // initialize creates the player, so it must run before initListener registers callbacks on
        // it.
        initialize();
        initListener();

    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_video2;
    }

    private void initListener(){
        // When playback is complete, the share and replay panel is shown.
        player.setCompeltePlay(new GiraffePlayer.CompeltePlay() {
            @Override
            public void compelte() {
                rlShare.setVisibility(View.VISIBLE);
            }
        });
        // The player's back button optionally reopens MySaveActivity, then closes this screen.
        player.setBackClick(new GiraffePlayer.BackClick() {
            @Override
            public void click() {
                if(goToMySave){
                    startActivity(new Intent(VideoActivlty2.this,MySaveActivity.class));
                }
                finish();
            }
        });
    }

    private void initialize() {
        rlShare = (RelativeLayout) findViewById(R.id.rlShare);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvWeiChat = (TextView) findViewById(R.id.tvWeiChat);
        tvCircle = (TextView) findViewById(R.id.tvCircle);
        tvQQ = (TextView) findViewById(R.id.tvQQ);
        tvSina = (TextView) findViewById(R.id.tvSina);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvRePlay = (TextView) findViewById(R.id.tvRePlay);
        rlShare = (RelativeLayout) findViewById(R.id.rlShare);

        tvTitle.setText(videoEntity.title);

        tvWeiChat.setOnClickListener(this);
        tvCircle.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvSina.setOnClickListener(this);
        tvRePlay.setOnClickListener(this);

        mSharePresenter = new SharePresenter(this);
        // The player is created after the views and the presenter; play, setTitle and the
        // full-screen toggle run in that order.
        player = new GiraffePlayer(this);
        player.play(VIDEO_URL);
        player.setTitle(videoEntity.title);

        // Toggles the player's full-screen state once at startup.
        player.toggleFullScreen();
    }

    @Override
    public void onClick(View v) {
        DynamicEntity dynamicEntity = new DynamicEntity();
        dynamicEntity.video_image = videoEntity.video_image;
        dynamicEntity.share_type = 2;
        dynamicEntity.title = videoEntity.title;
        dynamicEntity.id = videoEntity.long_video_id;
        dynamicEntity.message = videoEntity.description;

        // The payload is set before the switch, so every share call below uses this video's data.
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
            case R.id.tvRePlay:
                // Replay hides the panel and rewinds to 0 before starting, since completion left
                // playback at the end.
                rlShare.setVisibility(View.GONE);

                player.seekTo(0);
                player.start();

                break;
        }
    }

    @Override
    public void onShareResult(int action) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, resume and destroy are passed on to the player so that it follows the activity's
        // lifecycle.
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            // Configuration changes are passed on so that the player can react to them.
            player.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only when player.onBackPressed returns true is the player destroyed and the screen
        // finished, with MySaveActivity reopened first if the flag is set; this runs after
        // super.onBackPressed.
        if (player != null && player.onBackPressed()) {
            player.onDestroy();
            if(goToMySave){
                startActivity(new Intent(VideoActivlty2.this,MySaveActivity.class));
            }
            finish();
        }

    }
}
