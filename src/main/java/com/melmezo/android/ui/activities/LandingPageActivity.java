/*
 * Splash screen that shows a random loading image and enables push messaging. After a fixed delay
 * it opens the home page if the user is logged in, or the login page if not, and then finishes. It
 * also listens on the default EventBus for an "EXIT" string so it can close early. onDestroy
 * unregisters from EventBus and clears the handler, so the delayed navigation cannot run after the
 * screen is gone.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melmezo.android.R;
import com.melmezo.android.utils.DebugUtil;
import com.melmezo.android.utils.PrefUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.Random;

public class LandingPageActivity extends BaseActivity {

    private ImageView ivBg;

    private RelativeLayout rlBg;

    /**
     * Four background images; r.nextInt(4) in initView returns 0 to 3, which matches this length.
     */
    private int[] imgs = new int[]{R.mipmap.loading1, R.mipmap.loading2, R.mipmap.loading3, R.mipmap.loading4};

    private PushAgent mPushAgent;

    /**
     * Holds the delayed navigation runnable so onDestroy can cancel it.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        EventBus.getDefault().register(this);
        getTitleBar().hideTitleBar();
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        DebugUtil.e(mPushAgent.isRegistered() + "");
        DebugUtil.e(mPushAgent.isEnabled() + "");
        mPushAgent.setPushCheck(true);
        // Runs after 4000 ms. Login state is read when the runnable fires, not when it is posted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PrefUtil.getInstance(LandingPageActivity.this.getApplicationContext()).isLogin()) {
                    LandingPageActivity.this.startActivity(new Intent(LandingPageActivity.this, HomePageActivity.class));
                } else {
                    LandingPageActivity.this.startActivity(new Intent(LandingPageActivity.this, LoginActivity.class));
                }
                LandingPageActivity.this.finish();
            }
        }, 4000);
    }

    private void initView() {
        rlBg = (RelativeLayout) findViewById(R.id.rlBg);
        ivBg = (ImageView) findViewById(R.id.ivBg);
        Random r = new Random();
        ivBg.setImageResource(imgs[r.nextInt(4)]);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_landing;
    }

    /**
     * umeng analysis
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LandingPageActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LandingPageActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending callback and message on this handler, including the
        // navigation runnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * EventBus delivers posted String events here on the main thread. Any string other than "EXIT"
     * is ignored.
     */
    public void onEventMainThread(String event) {
        if ("EXIT".equals(event)) {
            finish();
        }
    }
}
