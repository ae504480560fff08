/*
 * Serializable download record. It holds the source URL, a display name and icon, a byte total and
 * progress, and a state that starts at DownLoadManager.STATE_NONE.
 */
package com.melmezo.android.entities;

import com.melmezo.android.executors.DownLoadManager;
import com.melmezo.android.presenter.DataBasePresenter;

import java.io.Serializable;

public class DownLoadBean implements Serializable {
    public String type = ".mp4";
    public String id;
    public String path;
    public String url;
    public String appName = "";
    public String appIcon;
    public long appSize = 0;
    public long currentSize = 0;
    public int downloadState = DownLoadManager.STATE_NONE;

    /**
     * Rebuilds and overwrites path on every call from PATH_COMPLETE + appName + type. For example,
     * appName "clip" gives PATH_COMPLETE + "clip.mp4".
     */
    public String getPath() {
        path = DataBasePresenter.PATH_COMPLETE + appName + type;
        return path;
    }

    /**
     * Builds the name from the id rather than appName, with the ".mp4" suffix fixed.
     */
    public static String getVideoPath(String id) {
        return DataBasePresenter.PATH_COMPLETE + id + ".mp4";
    }
}
