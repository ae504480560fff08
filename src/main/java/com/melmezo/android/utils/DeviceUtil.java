/*
 * Device queries: the app's version code (0 if the package lookup fails), the screen size in
 * pixels, fixed fractions of the screen width, and dimension resources as pixel sizes.
 */
package com.melmezo.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class DeviceUtil {

    public static int getCurrentVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 屏幕宽高(像素)：[0] 宽，[1] 高
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Integer division truncates. A 1080px-wide screen gives 540 here, and 360 and 270 from the
     * third and quarter methods below.
     */
    public static int getHalfWithOfScreen(Context context) {
        return getScreenSize(context)[0] / 2;
    }

    public static int getThirdWithOfScreen(Context context) {
        return getScreenSize(context)[0] / 3;
    }

    public static int getQuoterWithOfScreen(Context context) {
        return getScreenSize(context)[0] / 4;
    }

    public static int getDimentionFromResource(Context context, int dimenRes) {
        // getDimensionPixelSize rounds the dimension to a whole pixel size.
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
