/*
 * Reports and clears the app's internal cache directory, plus its external cache directory when
 * external storage is mounted. Sizes are summed recursively over all files and formatted as kb, mb
 * or gb. Clearing removes the contents of each directory but keeps the directories themselves.
 */
package com.melmezo.android.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存(内部与外部 cache 目录)的大小统计与清除
 */
public class CacheManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (SDCardUtils.isSDCardMounted()) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (SDCardUtils.isSDCardMounted()) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        // A null or missing path counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * 清空目录里的内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File child : dir.listFiles()) {
            // A directory's children are removed first so that it is empty when delete is called
            // on it.
            deleteDir(child);
            child.delete();
        }
    }

    private static String getFormatSize(long size) {
        // Kilobytes are whole and truncated: 5,000,000 bytes is 4882 kb and prints as 4.77mb.
        // Anything under 1024 bytes prints as 0kb.
        long kb = size / 1024;
        if (kb < 1024) {
            return kb + "kb";
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fmb", mb);
        }
        return String.format(Locale.US, "%.2fgb", mb / 1024);
    }
}
