// Stand-in for the old JCVideoPlayer view (the served versions have another API): shows the thumbnail and a play button; a tap plays the URL on JCMediaManager's MediaPlayer, a tap on the picture pauses.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {
    private static JCVideoPlayer current;
    private final SurfaceView surfaceView;
    private final ImageView ivThumb;
    private final ImageView ivStart;
    private final TextView tvTitle;
    private String url;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * The stub builds only a surface, a thumbnail, a title and a play button, while JCVideoPlayer
     * also shows a progress bar, play times and a fullscreen button.
     */
    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ivThumb = new ImageView(context);
        ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setPadding(20, 10, 20, 10);
        addView(tvTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        ivStart = new ImageView(context);
        ivStart.setImageResource(android.R.drawable.ic_media_play);
        addView(ivStart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ivStart.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
    }

    public void setUp(String url, String thumb, String title, boolean ifShowTitle) {
        if (current == this) {
            JCMediaManager.intance().mediaPlayer.reset();
            current = null;
        }
        this.url = url;
        Glide.with(getContext()).load(thumb).into(ivThumb);
        tvTitle.setText(title);
        tvTitle.setVisibility(ifShowTitle ? VISIBLE : GONE);
        showThumb();
    }

    @Override
    public void onClick(View v) {
        MediaPlayer mp = JCMediaManager.intance().mediaPlayer;
        if (v == surfaceView) {
            if (mp.isPlaying()) {
                mp.pause();
                ivStart.setVisibility(VISIBLE);
            }
        } else if (current == this && ivThumb.getVisibility() == GONE) {
            mp.start();
            ivStart.setVisibility(GONE);
        } else {
            play(mp);
        }
    }

    private void play(MediaPlayer mp) {
        if (current != null) {
            current.showThumb();
        }
        current = this;
        ivStart.setVisibility(GONE);
        try {
            mp.reset();
            mp.setDataSource(url);
            mp.setDisplay(surfaceView.getHolder());
            mp.setOnPreparedListener(player -> {
                ivThumb.setVisibility(GONE);
                player.start();
            });
            mp.setOnCompletionListener(player -> showThumb());
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            showThumb();
        }
    }

    private void showThumb() {
        ivThumb.setVisibility(VISIBLE);
        ivStart.setVisibility(VISIBLE);
    }
}
