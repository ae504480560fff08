/*
 * Sets the title, points the layout's WebView at the packaged agreement page once on creation, and
 * reports page start and end to analytics on resume and pause.
 */
package com.melmezo.android.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.melmezo.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the user agreement from a bundled HTML asset.
 */
public class AgreementActivity extends BaseActivity {

    private WebView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("用户协议");
        mView = (WebView) findViewById(R.id.wb);
        mView.loadUrl("file:///android_asset/agreement.html");
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_agreement;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(AgreementActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AgreementActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
