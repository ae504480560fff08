// Stand-in for the app's fork of UniversalVideoView's controller (not served): a bar with back, title and play/pause over the video.
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UniversalMediaController extends FrameLayout {
    public interface BackOnclick {
        void back();
    }

    private final TextView tvTitle;
    private final TextView tvPlay;
    private BackOnclick backOnclick;
    private UniversalVideoView player;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        TextView tvBack = new TextView(context);
        tvBack.setText("返回");
        tvTitle = new TextView(context);
        tvPlay = new TextView(context);
        tvPlay.setText("暂停");
        bar.addView(tvBack);
        bar.addView(tvTitle);
        for (TextView tv : new TextView[]{tvBack, tvTitle, tvPlay}) {
            tv.setTextColor(Color.WHITE);
            tv.setPadding(30, 20, 30, 20);
        }
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(tvPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        tvBack.setOnClickListener(v -> {
            if (backOnclick != null) {
                backOnclick.back();
            }
        });
        tvPlay.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
                tvPlay.setText("播放");
            } else {
                player.start();
                tvPlay.setText("暂停");
            }
        });
    }

    void setMediaPlayer(UniversalVideoView player) {
        this.player = player;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setBackClick(BackOnclick backOnclick) {
        this.backOnclick = backOnclick;
    }
}
