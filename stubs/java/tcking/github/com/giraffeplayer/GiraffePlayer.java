// Stand-in for the app's modified GiraffePlayer module (not published): a VideoView put in place of video_view in layout/giraffe_player (app_video_box), driven by its app_video_finish, app_video_title, app_video_play and app_video_fullscreen views.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.melmezo.android.R;

public class GiraffePlayer {
    public interface CompeltePlay {
        void compelte();
    }

    public interface BackClick {
        void click();
    }

    private final Activity activity;
    private final VideoView videoView;
    private final TextView tvTitle;
    private final ImageView ivPlay;
    private CompeltePlay compeltePlay;
    private BackClick backClick;
    private boolean fullScreen;
    private boolean wasPlaying;
    private int position;

    public GiraffePlayer(final Activity activity) {
        this.activity = activity;
        FrameLayout box = (FrameLayout) activity.findViewById(R.id.app_video_box);
        box.removeView(activity.findViewById(R.id.video_view));
        videoView = new VideoView(activity);
        box.addView(videoView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        tvTitle = (TextView) activity.findViewById(R.id.app_video_title);
        ivPlay = (ImageView) activity.findViewById(R.id.app_video_play);
        videoView.setOnCompletionListener(mp -> {
            ivPlay.setImageResource(android.R.drawable.ic_media_play);
            if (compeltePlay != null) {
                compeltePlay.compelte();
            }
        });
        activity.findViewById(R.id.app_video_finish).setOnClickListener(v -> {
            if (backClick != null) {
                backClick.click();
            } else {
                activity.finish();
            }
        });
        activity.findViewById(R.id.app_video_fullscreen).setOnClickListener(v -> toggleFullScreen());
        ivPlay.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                ivPlay.setImageResource(android.R.drawable.ic_media_play);
            } else {
                start();
            }
        });
    }

    public void setCompeltePlay(CompeltePlay compeltePlay) {
        this.compeltePlay = compeltePlay;
    }

    public void setBackClick(BackClick backClick) {
        this.backClick = backClick;
    }

    public void play(String url) {
        videoView.setVideoPath(url);
        start();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void toggleFullScreen() {
        activity.setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        applyFullScreen(!fullScreen);
    }

    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    public void start() {
        videoView.start();
        ivPlay.setImageResource(android.R.drawable.ic_media_pause);
    }

    public void onPause() {
        wasPlaying = videoView.isPlaying();
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void onResume() {
        if (wasPlaying) {
            videoView.seekTo(position);
            start();
        }
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        applyFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public boolean onBackPressed() {
        if (fullScreen) {
            toggleFullScreen();
            return true;
        }
        return false;
    }

    private void applyFullScreen(boolean on) {
        fullScreen = on;
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
