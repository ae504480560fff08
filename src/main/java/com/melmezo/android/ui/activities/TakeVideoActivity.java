/*
 * Records a clip with the system camera app and sends it on for trimming. onCreate starts the
 * capture only on first creation. When PermissionUtil.requestCamera returns false, the permission
 * result for request code 2 either retries or shows a toast and closes the screen. A captured URI
 * goes to toResult, which other screens also call. toResult copies the content to a cache file on
 * a background thread, reads its width, height and rotation, and starts ResultActivity with the
 * caller's extras plus those values.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.melmezo.android.R;
import com.melmezo.android.utils.PermissionUtil;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍摄：用系统相机录一段视频，带着调用方的 extras 交给 ResultActivity 裁剪
 */
public class TakeVideoActivity extends BaseActivity {
    /**
     * Request code for the capture; any other code, or any result other than RESULT_OK, ends the
     * screen.
     */
    private static final int REQUEST_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.action_take_video);
        // After a recreation such as a rotation, the capture started earlier still delivers its
        // result, so launching it again would open a second camera.
        if (savedInstanceState == null) {
            takeVideo();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_take_video;
    }

    private void takeVideo() {
        // When requestCamera returns false nothing is launched here, and the retry comes from
        // onRequestPermissionsResult.
        if (PermissionUtil.requestCamera(this)) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takeVideo();
            } else {
                ToastUtil.showToast(this, "请给予权限，不然无法打开相机");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling in the camera app lands in the else branch and closes this screen.
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK) {
            toResult(this, data.getData());
        } else {
            finish();
        }
    }

    /**
     * Copies the clip into the app's cache folder (compression writes the same name into the video folder) off the
     * main thread, reads its size and rotation, then opens ResultActivity with the screen's own extras added. The
     * screen finishes either way.
     */
    static void toResult(final BaseActivity activity, final Uri uri) {
        // The loading indicator stays up until the UI-thread runnable below hides it, whichever
        // way the copy ends.
        activity.showLoading();
        new Thread() {
            @Override
            public void run() {
                // The millisecond timestamp gives each copy its own name in the app's cache
                // directory.
                File file = new File(activity.getCacheDir(), "take_" + System.currentTimeMillis() + ".mp4");
                Intent intent = new Intent(activity, ResultActivity.class);
                MediaMetadataRetriever retriever = null;
                try {
                    // The clip is copied so that ResultActivity and the retriever can both work
                    // from a plain file path instead of a content URI.
                    try (InputStream in = activity.getContentResolver().openInputStream(uri);
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(file.getAbsolutePath());
                    // The caller's extras go in first, so the four keys set after them replace any
                    // caller extra with the same name, and the type from SelectVideoActivity or
                    // XunLianActivity still reaches ResultActivity.
                    intent.putExtras(activity.getIntent());
                    intent.putExtra("file", file.getAbsolutePath());
                    intent.putExtra("width", meta(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    intent.putExtra("height", meta(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    intent.putExtra("rotation", meta(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                } catch (Exception e) {
                    e.printStackTrace();
                    intent = null;
                } finally {
                    // Release runs whether or not reading worked, and errors from it are swallowed
                    // so they cannot replace the outcome.
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }
                }
                // A final copy is needed because intent is reassigned, and the anonymous Runnable
                // can only capture final locals.
                final Intent next = intent;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideLoading();
                        if (next == null) {
                            ToastUtil.showToast(activity, "读取视频失败");
                        } else {
                            activity.startActivity(next);
                        }
                        // The calling activity closes in both outcomes, after either the toast or
                        // the start of ResultActivity.
                        activity.finish();
                    }
                });
            }
        }.start();
    }

    /**
     * Turns a metadata key into an int: a missing key gives 0 and "1920" gives 1920. A non-numeric
     * value throws NumberFormatException, which toResult's catch turns into a failed read.
     */
    private static int meta(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TakeVideoActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TakeVideoActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
