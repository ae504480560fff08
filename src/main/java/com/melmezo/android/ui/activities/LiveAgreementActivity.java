/*
 * Displays the live-streaming agreement by loading a bundled HTML asset into a WebView under a
 * titled bar, and reports page start and end to Umeng analytics on resume and pause.
 */
package com.melmezo.android.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.melmezo.android.R;
import com.umeng.analytics.MobclickAgent;

public class LiveAgreementActivity extends BaseActivity {

    private WebView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_live_agreement);
        initialize();

    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_agreement;
    }

    private void initialize() {
        mView = (WebView) findViewById(R.id.wb);
        // The android_asset file URL reads live.html from the files packaged in the app's assets,
        // so no network request is made.
        mView.loadUrl("file:///android_asset/live.html");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LiveAgreementActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LiveAgreementActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
