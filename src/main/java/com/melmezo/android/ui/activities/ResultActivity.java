/*
 * Plays a recorded video on a loop inside a two-way scroll view and keeps track of how far the
 * user has scrolled. The file path, size, rotation and type come in as intent extras. The video
 * view's layout is set from the rotation before playback starts. The last scroll offsets are
 * stored in x and y. Pressing the cut button passes the path, offsets, size, rotation and
 * forwarded IDs to CompressVideoActivity.
 */
package com.melmezo.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melmezo.android.R;
import com.melmezo.android.ui.views.custom.HVScrollView;
import com.melmezo.android.ui.views.custom.MyVideoView;
import com.melmezo.android.utils.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

public class ResultActivity extends Activity {

    private MyVideoView mVideoView;
    private Button mButton;
    /**
     * These start at 0, so pressing the button before any scroll sends an offset of (0, 0).
     */
    private int x = 0, y = 0;
    private int width, height;
    private HVScrollView hvsv;
    private int rotation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        final String filePath = getIntent().getStringExtra("file");
        // A missing width, height or rotation extra becomes 0 and is forwarded to the next screen
        // as 0.
        width = getIntent().getIntExtra("width",0);
        height = getIntent().getIntExtra("height",0);
        rotation = getIntent().getIntExtra("rotation",0);
        Log.d("ResultActivity", "===========" + filePath);
        Log.d("ResultActivity", "===1===width=====" + width);
        Log.d("ResultActivity", "=1===height=======" + height);
        mVideoView = (MyVideoView) findViewById(R.id.videoView);
        mButton = (Button) findViewById(R.id.btnCut);
        hvsv = (HVScrollView) findViewById(R.id.hvsv);
        //调整宽高
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        // Rotation 0 fixes the height to the first value of DeviceUtil.getScreenSize and lets the
        // width wrap. Any other rotation fixes the width to that value and lets the height wrap.
        // For example, rotation 90 takes the else branch.
        if(rotation == 0){
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = DeviceUtil.getScreenSize(this)[0];
        }else{
            lp.width = DeviceUtil.getScreenSize(this)[0];
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mVideoView.setLayoutParams(lp);
        hvsv.setScrollOrientation(3);
        mVideoView.setVideoPath(filePath);
        mVideoView.requestFocus();
        mVideoView.start();
        // Looping is turned on only once the player reports that it is prepared, so the clip keeps
        // replaying while the user scrolls.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mMediaPlayer) {
                mMediaPlayer.setLooping(true);
            }
        });

        hvsv.setOnScrollChangeListener(new HVScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(HVScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.d("ResultActivity","scrollX:"+scrollX);
                Log.d("ResultActivity","scrollY:"+scrollY);
                Log.d("ResultActivity","oldScrollX:"+oldScrollX);
                Log.d("ResultActivity","oldScrollY:"+oldScrollY);
                // Only the newest offsets are kept. The old values passed in are logged but not
                // stored.
                x = scrollX;
                y = scrollY;
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultActivity.this, CompressVideoActivity.class);
                intent.putExtra("videoPath",filePath);
                intent.putExtra("x",x);
                intent.putExtra("y",y);
                intent.putExtra("video_width",width);
                intent.putExtra("video_height",height);
                intent.putExtra("rotation",rotation);
                // The type sent on is 4112 only when the incoming type is exactly 4112. Any other
                // value, or a missing extra (default 4103), becomes 4103. VIDEO_ID and ACTIVITY_ID
                // are copied through and may be null.
                intent.putExtra("type", getIntent().getIntExtra("type", 4103) == 4112 ? 4112 : 4103).putExtra("VIDEO_ID", getIntent().getStringExtra("VIDEO_ID")).putExtra("ACTIVITY_ID", getIntent().getStringExtra("ACTIVITY_ID"));
                intent.putExtra("TopicEntity", getIntent().getSerializableExtra("TopicEntity"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ResultActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ResultActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

}
