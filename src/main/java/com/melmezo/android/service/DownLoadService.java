/*
 * Runs at most one download at a time. A start request that arrives during a download only records
 * its start id, and the worker thread stops the service with the latest id when it finishes. The
 * package is streamed to the app's external files directory under a fixed name, replacing any
 * earlier copy, and then handed to the installer through a FileProvider URI. An IOException is
 * logged and reported with a toast posted to the main thread.
 */
package com.melmezo.android.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.melmezo.android.entities.VersionEntity;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并打开安装界面。地址取自版本检查时 PrefUtil.saveMessage 保存的版本信息。
 */
public class DownLoadService extends Service {

    private static final String TAG = "DownLoadService";

    /**
     * Guarded by this service's monitor: set in onStartCommand and cleared by the worker thread.
     */
    private boolean downloading;
    /**
     * stopSelf(int) stops only when given the most recent start id, so the worker uses this field
     * rather than the id it was started with.
     */
    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        synchronized (this) {
            lastStartId = startId;
            // A duplicate start keeps the running download and only updates lastStartId above.
            if (downloading) {
                return START_NOT_STICKY;
            }
            downloading = true;
        }
        // The version info, including the download URL, is read from preferences on each start.
        final VersionEntity entity = VersionEntity.fromJson(PrefUtil.getInstance(this).getMessage());
        final File apk = new File(getExternalFilesDir(null), "melmezo.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(entity.url, apk);
                    install(apk);
                } catch (IOException e) {
                    Log.e(TAG, "download " + entity.url, e);
                    // Toasts must be shown from the main thread, so the message is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(getApplicationContext(), "新版本下载失败");
                        }
                    });
                }
                // Clearing the flag and stopping under the same lock that onStartCommand checks
                // means a new start either sees downloading as true before the stop, or begins a
                // fresh download afterwards.
                synchronized (DownLoadService.this) {
                    downloading = false;
                    stopSelf(lastStartId);
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connect timeout is 15 seconds and read timeout is 30 seconds.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            // Any non-200 status becomes an IOException, so it takes the logged-and-toast path.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Both streams are closed even if a read or write fails partway.
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private void install(File apk) {
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider".
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a Service context; the read grant lets
        // the installer open the file URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
