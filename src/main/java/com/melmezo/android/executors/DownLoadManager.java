/*
 * Runs video downloads on a two-thread pool, keyed by DownLoadBean.id. download toggles a task
 * between queued and paused, each state change is stored through DataBaseUtil before observers are
 * told, and DownLoadTask copies the URL into the bean's file while the bean stays DOWNLOADING.
 * Pausing or deleting only changes the shared state field, and the worker notices it at its next
 * read and stops.
 */
package com.melmezo.android.executors;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.melmezo.android.entities.DownLoadBean;
import com.melmezo.android.utils.DataBaseUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频下载管理：任务按 DownLoadBean.id 管理，状态与进度写入 DataBaseUtil，
 * 观察者按 id 注册、在主线程回调。暂停后再次下载从已下载的字节续传(服务器支持 Range 时)。
 */
public class DownLoadManager {

    /**
     * These values fill downloadState, and notifyObserver also uses them as event codes, each
     * mapped to one observer callback.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DOWNLOADED = 4;
    public static final int STATE_ERROR = 5;

    /**
     * Event code for progress, chosen so it differs from every state value.
     */
    private static final int PROGRESS = 0;
    /**
     * Milliseconds between progress writes to the database and progress callbacks.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private static DownLoadManager sInstance;

    private final Map<String, DownLoadBean> mTasks = new ConcurrentHashMap<String, DownLoadBean>();
    /**
     * Holds one observer per id: registering again replaces the earlier observer, and
     * RemoveObserver drops them all.
     */
    private final Map<String, DownLoadObserver> mObservers = new ConcurrentHashMap<String, DownLoadObserver>();
    /**
     * At most two downloads run at once, and later tasks wait in the pool's queue while in
     * STATE_WAITING.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownLoadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownLoadManager();
        }
        return sInstance;
    }

    public void registerObserver(String downloadId, DownLoadObserver observer) {
        mObservers.put(downloadId, observer);
    }

    public void RemoveObserver() {
        mObservers.clear();
    }

    /**
     * 未开始、已暂停或出错的任务开始下载；等待中或下载中的任务暂停。
     */
    public synchronized void download(DownLoadBean bean) {
        // Once an id is stored, that bean is used from then on, so a later call with another
        // object for the same id acts on the stored one.
        DownLoadBean task = mTasks.get(bean.id);
        if (task == null) {
            task = bean;
            DownLoadBean saved = DataBaseUtil.getDownLoadById(bean.id);
            if (saved == null) {
                DataBaseUtil.insertDown(task);
            } else {
                task.currentSize = saved.currentSize;
                // 上次进程里没下完的任务不在运行，按暂停处理
                task.downloadState = saved.downloadState == STATE_DOWNLOADED ? STATE_DOWNLOADED : STATE_PAUSED;
            }
            mTasks.put(task.id, task);
        }
        // Example: a first call queues the task as WAITING, a second call before it finishes
        // pauses it, and a third queues it again, resuming from the bytes on disk.
        switch (task.downloadState) {
            case STATE_WAITING:
            case STATE_DOWNLOADING:
                setState(task, STATE_PAUSED);
                break;
            case STATE_DOWNLOADED:
                notifyObserver(task, STATE_DOWNLOADED);
                break;
            default:
                setState(task, STATE_WAITING);
                mExecutor.execute(new DownLoadTask(task));
                break;
        }
    }

    public synchronized void DeleteDownTask(DownLoadBean bean) {
        // The next download call for this id reloads it from the database; neither the row nor the
        // file is touched here.
        DownLoadBean task = mTasks.remove(bean.id);
        if (task == null) {
            task = bean;
        }
        // NONE stops a running worker at its next loop check and keeps that worker from setting
        // DOWNLOADED or ERROR afterwards.
        task.downloadState = STATE_NONE;
        notifyObserver(task, STATE_NONE);
    }

    private void setState(DownLoadBean task, int state) {
        task.downloadState = state;
        DataBaseUtil.UpdateDownLoadById(task);
        notifyObserver(task, state);
    }

    private void notifyObserver(final DownLoadBean task, final int event) {
        // The observer is looked up when the post runs, and so are the bean's fields, so a
        // callback can show newer values than those at posting time.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DownLoadObserver observer = mObservers.get(task.id);
                if (observer == null) {
                    return;
                }
                switch (event) {
                    case PROGRESS:
                        observer.onProgress(task);
                        break;
                    case STATE_WAITING:
                        observer.onPrepare(task);
                        break;
                    case STATE_DOWNLOADING:
                        observer.onStart(task);
                        break;
                    case STATE_PAUSED:
                        observer.onStop(task);
                        break;
                    case STATE_DOWNLOADED:
                        observer.onFinish(task);
                        break;
                    case STATE_ERROR:
                        observer.onError(task);
                        break;
                    case STATE_NONE:
                        observer.onDelete(task);
                        break;
                }
            }
        });
    }

    private class DownLoadTask implements Runnable {

        private final DownLoadBean mBean;

        DownLoadTask(DownLoadBean bean) {
            mBean = bean;
        }

        /**
         * Holding the bean's lock means a resumed task occupies a pool thread until the previous
         * worker for the same bean finishes.
         */
        @Override
        public void run() {
            // 同一任务的旧线程退出前，新线程不开始读写文件
            synchronized (mBean) {
                runTask();
            }
        }

        private void runTask() {
            // The check runs under the manager's lock so a pause from download cannot land between
            // the check and the switch to DOWNLOADING.
            synchronized (DownLoadManager.this) {
                if (mBean.downloadState != STATE_WAITING) {
                    return;
                }
                setState(mBean, STATE_DOWNLOADING);
            }
            HttpURLConnection conn = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                File file = new File(mBean.path);
                file.getParentFile().mkdirs();
                // The file's length sets the resume point because the stored size can lag behind
                // the bytes already written.
                mBean.currentSize = file.length();
                conn = (HttpURLConnection) new URL(mBean.url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (mBean.currentSize > 0) {
                    // Example: 1048576 bytes on disk sends "bytes=1048576-", which asks for the
                    // rest of the file.
                    conn.setRequestProperty("Range", "bytes=" + mBean.currentSize + "-");
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // 服务器不支持续传，从头下载
                    mBean.currentSize = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    // Only 200 and 206 continue; any other code throws and ends as STATE_ERROR.
                    throw new IOException("HTTP " + code);
                }
                long length = conn.getContentLength();
                if (length > 0) {
                    // Example: 1000000 bytes kept and a 206 reply of 500000 bytes give an appSize
                    // of 1500000; an unknown length of -1 leaves appSize as it was.
                    mBean.appSize = mBean.currentSize + length;
                }
                in = conn.getInputStream();
                // Appends only when resuming; after a 200 reply currentSize is 0, so the file is
                // overwritten from the start.
                out = new FileOutputStream(file, mBean.currentSize > 0);
                byte[] buffer = new byte[8192];
                long last = 0;
                int len;
                // State is checked before every read, so a pause or delete stops the copy after at
                // most one more buffer.
                while (mBean.downloadState == STATE_DOWNLOADING && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    mBean.currentSize += len;
                    long now = SystemClock.uptimeMillis();
                    // last starts at 0, so the first chunk reports at once, and after that updates
                    // come at most every 500 ms.
                    if (now - last >= PROGRESS_INTERVAL) {
                        last = now;
                        DataBaseUtil.UpdateDownLoadById(mBean);
                        notifyObserver(mBean, PROGRESS);
                    }
                }
                out.flush();
                synchronized (DownLoadManager.this) {
                    // Still being DOWNLOADING here means the stream ended rather than being
                    // paused, so a final progress event goes out before onFinish.
                    if (mBean.downloadState == STATE_DOWNLOADING) {
                        notifyObserver(mBean, PROGRESS);
                        setState(mBean, STATE_DOWNLOADED);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                synchronized (DownLoadManager.this) {
                    // A pause or delete already recorded is kept rather than replaced by
                    // STATE_ERROR.
                    if (mBean.downloadState == STATE_DOWNLOADING) {
                        setState(mBean, STATE_ERROR);
                    }
                }
            } finally {
                close(in);
                close(out);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Close errors are dropped so that one failing stream does not stop the others from being
     * closed.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
