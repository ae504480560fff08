/*
 * Lets a listener follow each state change of a download; every callback receives the DownLoadBean
 * whose state changed.
 */
package com.melmezo.android.executors;

import com.melmezo.android.entities.DownLoadBean;

/**
 * 下载状态回调，都在主线程调用
 */
public interface DownLoadObserver {

    void onStop(DownLoadBean bean);

    void onStart(DownLoadBean bean);

    void onProgress(DownLoadBean bean);

    void onPrepare(DownLoadBean bean);

    void onFinish(DownLoadBean bean);

    void onError(DownLoadBean bean);

    void onDelete(DownLoadBean bean);
}
