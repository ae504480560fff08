/*
 * Chooses a storage root and returns it as an absolute path: external storage when it is mounted,
 * otherwise the app's private files directory.
 */
package com.melmezo.android.utils;

import android.content.Context;
import android.os.Environment;

public class DirectoryUtils {

    /**
     * 存储卡可用时用存储卡根目录，否则用应用私有目录
     */
    public static String getDefaultStoragePath(Context context) {
        if (SDCardUtils.isSDCardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
