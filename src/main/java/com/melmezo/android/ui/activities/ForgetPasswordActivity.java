/*
 * Screen that offers two ways to recover a password: tapping the phone entry opens the phone-code
 * screen, and tapping the email entry opens the email reset screen. Page views are reported to
 * analytics in onResume and onPause.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melmezo.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvPhone, tvEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_forget_pwd);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_forget_pwd;
    }

    private void initialize() {
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvEmail = (TextView) findViewById(R.id.tvEmail);

        tvPhone.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two views set up in initialize use this listener, so every click gets a target
        // class before startActivity runs.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tvPhone:
                intent.setClass(this, GetPhoneCodeActivity.class);
                break;
            case R.id.tvEmail:
                intent.setClass(this, ResetEmailActivity.class);
                break;
        }

        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ForgetPasswordActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ForgetPasswordActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
