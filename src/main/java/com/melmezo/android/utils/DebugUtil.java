/*
 * Wraps android.util.Log, logging with a caller tag or a fixed default tag, and turns a null
 * message into an empty string.
 */
package com.melmezo.android.utils;

import android.util.Log;

/**
 * 输出用的调试工具类
 *
 */
public class DebugUtil {
    private static final String DEFAULT_TAG = "THE_BALLER";

    public static void out(String TAG, String msg) {
        Log.d(TAG, msg == null ? "" : msg);
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, msg == null ? "" : msg);
    }


    public static void e(String msg) {
        Log.e(DEFAULT_TAG, msg == null ? "" : msg);
    }
}
