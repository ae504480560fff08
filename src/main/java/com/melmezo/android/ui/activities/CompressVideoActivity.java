/*
 * Compresses one video with ffmpeg before it is posted. onCreate reads the path, size, rotation
 * and forwarding extras, builds a non-cancelable loading dialog and starts a worker thread. The
 * worker writes the output to a file of the same name in the app's video directory. It reports
 * back by sending string resource ids as message codes to mHandler, which runs on the main thread.
 * On success the compressed file and the forwarded values go to PostContentActivity, on failure a
 * toast is shown, and either way this activity finishes.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melmezo.android.R;
import com.melmezo.android.core.TheBallerApplication;
import com.melmezo.android.entities.TopicEntity;
import com.melmezo.android.presenter.DirPresenter;
import com.melmezo.android.ui.views.dialog.LoadingDialog;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.ffmpeg.android.FfmpegController;
import org.ffmpeg.android.ShellUtils;

public class CompressVideoActivity extends AppCompatActivity {

    /**
     * Set on the worker thread and read by mHandler for the success message, which is sent only
     * after it is assigned.
     */
    private File compressedFile;
    private FfmpegController ffmpegController;
    private String videoPath;
    private int type;
    private int video_width;
    private int video_height;
    private int rotation;
    private int x;
    private int y;
    private LoadingDialog dialog;
    private String video_id;
    private String activity_id;
    private TopicEntity topicEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ffmpegController = TheBallerApplication.getInstance().getFfmpegController();
        type = getIntent().getIntExtra("type", 0);
        x = getIntent().getIntExtra("x", 0);
        y =getIntent().getIntExtra("y",0);
        rotation = getIntent().getIntExtra("rotation",0);
        video_id = getIntent().getStringExtra("VIDEO_ID");
        activity_id = getIntent().getStringExtra("ACTIVITY_ID");
        topicEntity = (TopicEntity) getIntent().getSerializableExtra("TopicEntity");
        // Missing size extras fall back to 1080 by 720.
        video_width = getIntent().getIntExtra("video_width", 1080);
        video_height = getIntent().getIntExtra("video_height", 720);
        // getExtras() is used directly, so the starting intent must carry extras including
        // "videoPath".
        videoPath = getIntent().getExtras().getString("videoPath");
        Log.d("CompressVideoActivity", "============videoPath=========" + videoPath);
        Log.d("CompressVideoActivity", "============video_height=========" + video_height);
        Log.d("CompressVideoActivity", "============video_width=========" + video_width);

        // The dialog cannot be cancelled by back or an outside touch, so the user waits until the
        // worker reports a result.
        dialog = new LoadingDialog.Builder(this).setCancelable(false).setCanceledOnTouchOutside(false)
                .setTitle("正在生成")
                .setIcon(R.mipmap.ic_refresh_smallgrey).create();


        // Only the file name is kept, e.g. "/x/clip.mp4" becomes "clip.mp4" inside the video
        // directory.
        compressThread(new File(videoPath).getName());

    }

    private void compressThread(final String FileName) {
        Log.d("CompressVideoActivity", "============compressThread=========");
        // isFinishing keeps the dialog from being shown on an activity that is already closing.
        if (null != dialog && !isFinishing()) {
            dialog.show();
        }
        new Thread() {
            @Override
            public void run() {
                compressSize();
            }


            private void compressSize() {
                // No case in mHandler handles this id, so it causes no UI change.
                mHandler.sendEmptyMessage(R.string.state_compress);
                compressedFile = new File(DirPresenter.getInstance().getVIDEO_PATH(), FileName);
                // A failed createNewFile is only printed; the ffmpeg call still runs with that
                // path.
                if (!compressedFile.exists()) {
                    try {
                        compressedFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Rotation 0 selects compress_clipVideoX and any other rotation selects
                    // compress_clipVideo; both get the same arguments and an identical callback.
                    if (rotation == 0) {
                        ffmpegController.compress_clipVideoX(videoPath, compressedFile.getAbsolutePath(), 0, video_width, video_height, 0, 0, new ShellUtils.ShellCallback() {
                            @Override
                            public void shellOut(String shellLine) {
                                Log.d("CompressVideoActivity", "=======shellOut=======");
                            }

                            @Override
                            public void processComplete(int exitValue) {
                                Log.d("CompressVideoActivity", "=======processComplete=======");
                                // The dialog is dismissed before the result is posted, whatever
                                // the exit value.
                                dialog.dismiss();
                                // A non-zero ffmpeg exit value counts as failure; zero leads to
                                // the success message.
                                if (exitValue != 0) {
                                    Log.d("CompressVideoActivity", "=======失败=======");
                                    mHandler.sendEmptyMessage(R.string.state_compress_error);
                                } else {
                                    Log.d("CompressVideoActivity", "=======成功=======");
                                    mHandler.sendEmptyMessage(R.string.state_compress_end);
                                }
                            }
                        });
                    } else {
                        ffmpegController.compress_clipVideo(videoPath, compressedFile.getAbsolutePath(), 0, video_width, video_height, 0, 0, new ShellUtils.ShellCallback() {
                            @Override
                            public void shellOut(String shellLine) {
                                Log.d("CompressVideoActivity", "=======shellOut=======");
                            }

                            @Override
                            public void processComplete(int exitValue) {
                                Log.d("CompressVideoActivity", "=======processComplete=======");
                                dialog.dismiss();
                                if (exitValue != 0) {
                                    Log.d("CompressVideoActivity", "=======失败=======");
                                    mHandler.sendEmptyMessage(R.string.state_compress_error);
                                } else {
                                    Log.d("CompressVideoActivity", "=======成功=======");
                                    mHandler.sendEmptyMessage(R.string.state_compress_end);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception here is printed and reported as a compression failure.
                    e.printStackTrace();
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(R.string.state_compress_error);
                }
            }
        }.start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handleMessage runs on the main thread, so the toast and the activity launch happen
            // there and not on the worker.
            switch (msg.what) {
                case R.string.state_compress_error:
                    ToastUtil.showToast(CompressVideoActivity.this, "生成失败");
                    finish();
                    break;
                case R.string.state_compress_end:
                    Intent intent = new Intent(CompressVideoActivity.this, PostContentActivity.class);
                    // The File itself is passed as a Serializable extra under "BUNDLE_VIDEO_URL";
                    // the other values are the ones read from this activity's intent.
                    intent.putExtra("BUNDLE_VIDEO_URL",compressedFile);
                    intent.putExtra("type", type);
                    intent.putExtra("VIDEO_ID", video_id);
                    intent.putExtra("ACTIVITY_ID", activity_id);
                    intent.putExtra("TopicEntity", topicEntity);
                    startActivity(intent);
                    // Calling finish after starting the next screen removes this one from the back
                    // stack, so back from PostContentActivity does not return here.
                    finish();
                    Log.d("CompressVideoActivity", "=======success=======");
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is keyed by the simple class name and ended under the same name in onPause.
        MobclickAgent.onPageStart(CompressVideoActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CompressVideoActivity.class.getSimpleName()); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
