/*
 * Checks runtime permissions and requests the missing ones. Each request method returns true only
 * when every permission in its group is already granted. Otherwise it starts a request and returns
 * false, and the caller must handle the answer in its own result callback, using the matching
 * request code.
 */
package com.melmezo.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限：已授予返回 true；否则发起申请并返回 false，结果交给调用方的 onRequestPermissionsResult。
 * Activity 的申请码为 2，Fragment 的申请码为 1。
 */
public class PermissionUtil {

    private static final int REQUEST_CODE_ACTIVITY = 2;
    private static final int REQUEST_CODE_FRAGMENT = 1;

    /**
     * The camera group also asks for audio recording, so requestCamera returns true only when both
     * permissions are granted.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final String[] FILE_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean requestCamera(Activity activity) {
        return request(activity, CAMERA);
    }

    public static boolean requestFileWrite(Activity activity) {
        return request(activity, FILE_WRITE);
    }

    public static boolean requestFileWrite(Fragment fragment) {
        if (granted(fragment.getActivity(), FILE_WRITE)) {
            return true;
        }
        // Requested through the fragment so the answer is delivered to the fragment's callback
        // with code 1. The check itself still uses the hosting activity.
        fragment.requestPermissions(FILE_WRITE, REQUEST_CODE_FRAGMENT);
        return false;
    }

    private static boolean request(Activity activity, String[] permissions) {
        if (granted(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_ACTIVITY);
        return false;
    }

    /**
     * Stops at the first permission that is not granted. An empty array would count as granted.
     */
    private static boolean granted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
