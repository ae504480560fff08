/*
 * Reports whether external storage is in the mounted, read-write state.
 */
package com.melmezo.android.utils;

import android.os.Environment;

public class SDCardUtils {

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
