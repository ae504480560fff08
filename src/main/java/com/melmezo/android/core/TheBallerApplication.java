/*
 * Application entry point that sets up analytics, push and sharing SDKs, then exposes the
 * application context and instance through statics. initFFmpeg builds the FFmpeg controller on a
 * background thread, so the controller may not exist yet when onCreate returns. Directory and
 * database presenters are initialised last, with the context already assigned. Push notification
 * clicks all flow through startIntent, which reads the "jump" value from the message extras and
 * opens the matching detail or mail screen.
 */
package com.melmezo.android.core;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.presenter.DataBasePresenter;
import com.melmezo.android.presenter.DirPresenter;
import com.melmezo.android.ui.activities.ImageDetailActivity;
import com.melmezo.android.ui.activities.MailActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.activities.VideoDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.ffmpeg.android.FfmpegController;

public class TheBallerApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so it is null for any code that runs before the application object is
     * created.
     */
    public static Context context;
    private static TheBallerApplication instance;
    private PushAgent mPushAgent;
    /**
     * The background thread in initFFmpeg writes this field and other threads read it; volatile
     * makes the write visible to them without locking.
     */
    private volatile FfmpegController ffmpegController;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and context are assigned before the init calls, because the FFmpeg thread and
        // the presenters read them.
        instance = this;
        context = getApplicationContext();
        com.umeng.socialize.utils.Log.LOG = BallerConstance.DEBUG_APP;// umeng sdk 是否开启DEBUG模式
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(BallerConstance.DEBUG_APP);
        mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.setDebugMode(BallerConstance.DEBUG_APP);
        mPushAgent.setNotificationClickHandler(mUmengNotificationClickHandler);
        initSocial();
        // initFFmpeg only starts a thread, so the directory and database setup below run without
        // waiting for the controller.
        initFFmpeg();
        DirPresenter.getInstance().initDir(context);
        DataBasePresenter.getInstance().initDataBase(context);
    }

    public static Context getContext() {
        return context;
    }

    public static TheBallerApplication getInstance() {
        return instance;
    }

    /**
     * Returns null until the background thread has built the controller, and it stays null if
     * construction threw IOException. Callers must handle null.
     */
    public FfmpegController getFfmpegController() {
        return ffmpegController;
    }

    private void initFFmpeg() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The app's private data directory is passed to the controller as its root.
                File fileAppRoot = new File(getApplicationInfo().dataDir);
                try {
                    ffmpegController = new FfmpegController(getContext(), fileAppRoot);
                } catch (IOException e) {
                    // The failure is only printed, and ffmpegController stays null.
                    if (BallerConstance.DEBUG_LOG) {
                        e.printStackTrace();
                    }
                }

            }
        });
        thread.start();
    }

    private void initSocial() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //微信 appid appsecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        //新浪微博 appkey appsecret
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        Log.LOG = BallerConstance.DEBUG_APP;
    }

    /**
     * All three callbacks forward the message extras to startIntent, so opening, launching and
     * custom actions are routed the same way.
     */
    UmengNotificationClickHandler mUmengNotificationClickHandler = new UmengNotificationClickHandler() {

        @Override
        public void openActivity(Context context, UMessage msg) {
            startIntent(context, msg.extra);
        }

        @Override
        public void launchApp(Context context, UMessage msg) {
            startIntent(context, msg.extra);
        }

        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            /**
             * 消息跳转，extra 中的 jump：
             * 0 为UGC详情；3为未读信息；4为视频详情；5为图文详情
             */
            startIntent(context, msg.extra);
        }
    };

    /**
     * Maps the numeric "jump" extra to a screen. For example, jump "4" with long_video_id "12"
     * opens VideoDetailActivity with extra key "LongVideoEntity" set to "12". A null extras map
     * does nothing.
     */
    private void startIntent(Context context, Map<String, String> extra) {
        android.util.Log.d("HTTPCLIENT", "startIntent() called with: " + "context = [" + context + "], extra = [" + extra + "]");
        if (extra != null) {
            Intent intent = new Intent();
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A missing or non-numeric "jump" value is ignored.
            int type;
            try {
                // Integer.parseInt also throws NumberFormatException for null, so a missing "jump"
                // key returns here as well.
                type = Integer.parseInt(extra.get("jump"));
            } catch (NumberFormatException e) {
                return;
            }
            Intent intentMesg;
            switch (type) {
                case 0:
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(getApplicationContext(), UgcDetailActivity.class);
                    // The id is stored under the entity class's simple name, here "DynamicEntity",
                    // which is the key the detail screen reads.
                    intent.putExtra(DynamicEntity.class.getSimpleName(), extra.get("video_article_id"));
                    break;
                case 3:
                    // Case 3 builds its own intent with no extras and returns, skipping the shared
                    // startActivity below.
                    intentMesg = new Intent(getApplicationContext(), MailActivity.class);
                    intentMesg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentMesg);
                    return;
                case 4:
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(getApplicationContext(), VideoDetailActivity.class);
                    intent.putExtra(LongVideoEntity.class.getSimpleName(), extra.get("long_video_id"));
                    break;
                case 5:
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(getApplicationContext(), ImageDetailActivity.class);
                    intent.putExtra(ImageEntity.class.getSimpleName(), extra.get("pictures_id"));
                    break;
                // Any other value, such as 1 or 2, opens nothing.
                default:
                    return;
            }
            startActivity(intent);
        }
    }
}
