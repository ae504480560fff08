/*
 * Compile-time switches and directory-name strings shared by the app. DEBUG_APP drives the SDK
 * debug switches in the application class, and DEBUG_LOG decides whether caught exceptions there
 * print stack traces.
 */
package com.melmezo.android.core;

public class BallerConstance {

    public static final boolean DEBUG_APP = false;

    public static final boolean DEBUG_SERVER = false;

    public static final boolean DEBUG_ACTIVITIES = false;

    public static final boolean DEBUG_LOG = true;

    public static final String APP_PATH_NAME = "melmezo";

    public static final String CACHE_PATH_NAME = "cache";

    public static final String CACHE_PATH_FRAMES_NAME = "cache_frames";

    public static final String VIDEO_PATH_NAME = "VIDEO";

    public static final String VIDEO_FRAMES_NAME = "FRAMES";

    public static final String PICTURE_PATH_NAME = "pictrue";

    public static final String TEMP_PATH_NAME = "temp";

    public static final String APK_PATH_NAME = "apk";
}
