/*
 * Moves ProgressListener calls from the uploading thread to the main thread by posting one
 * Runnable per call, so the UI callbacks arrive in the order the progress was reported.
 */
package com.melmezo.android.network.coreprogress.listener.impl;

import android.os.Handler;
import android.os.Looper;

import com.melmezo.android.network.coreprogress.listener.ProgressListener;

/**
 * 把上传进度转到主线程：第一次回调 onUIStart，每次 onUIProgress，完成时 onUIFinish。
 */
public abstract class UIProgressListener implements ProgressListener {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside the posted runnables, so only on the main thread; cleared on
     * done so that the next transfer gets onUIStart again.
     */
    private boolean mStarted;

    @Override
    public void onProgress(final long progress, final long total, final boolean done) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    mStarted = true;
                    onUIStart(progress, total, done);
                }
                onUIProgress(progress, total, done);
                if (done) {
                    mStarted = false;
                    onUIFinish(progress, total, done);
                }
            }
        });
    }

    public abstract void onUIProgress(long currentBytes, long totalBytes, boolean done);

    public void onUIStart(long currentBytes, long totalBytes, boolean done) {
    }

    public void onUIFinish(long currentBytes, long totalBytes, boolean done) {
    }
}
