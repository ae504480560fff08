// Stand-in for the Umeng push SDK (not served): the PushAgent members the app calls. No push server is reached; the switches are kept in SharedPreferences "umeng_push".
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final SharedPreferences prefs;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * This stub's onAppStart is empty, while the Umeng SDK uses it to report the app start to its
     * push service.
     */
    public void onAppStart() {
    }

    public void enable() {
        prefs.edit().putBoolean("enabled", true).apply();
        // The stub only stores a local flag and makes a local id here, while the SDK's enable
        // registers the device with Umeng's push server.
        UmengRegistrar.getRegistrationId(context);
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    public boolean isRegistered() {
        return prefs.contains(UmengRegistrar.KEY);
    }

    public void setPushCheck(boolean check) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        prefs.edit().putString("no_disturb", startHour + ":" + startMinute + "-" + endHour + ":" + endMinute).apply();
    }

    public void setNotificationPlaySound(int mode) {
        prefs.edit().putInt("play_sound", mode).apply();
    }

    public void setNotificationPlayVibrate(int mode) {
        prefs.edit().putInt("play_vibrate", mode).apply();
    }
}
