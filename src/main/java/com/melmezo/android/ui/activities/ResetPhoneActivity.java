/*
 * Lets the user set a new password using an access token passed in by the caller. onCreate reads
 * the "access_token" extra and then builds the presenter and the click handler. The confirm button
 * sends both typed passwords and that token to the presenter. When the presenter calls back
 * onResetSuccess, the screen reports RESULT_OK to the caller and closes.
 */
package com.melmezo.android.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.presenter.ResetPwdPresenter;
import com.melmezo.android.presenter.ResetPwdPresenterImp;
import com.melmezo.android.ui.views.mvpviews.ResetPwdView;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class ResetPhoneActivity extends BaseActivity implements ResetPwdView {

    private EditText etPWD;
    private EditText etConfirmPWd;
    private TextView tvConfirm;
    private String token;
    private ResetPwdPresenter mResetPwdPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_reset_pwd);
        // If the caller sent no "access_token" extra, token stays null and is passed on to the
        // presenter as null.
        token = getIntent().getStringExtra("access_token");
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_reset_pwd;
    }

    private void initialize() {
        mResetPwdPresenter = new ResetPwdPresenterImp(this);
        etPWD = (EditText) findViewById(R.id.etPWD);
        etConfirmPWd = (EditText) findViewById(R.id.etConfirmPWd);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are read at click time, not when the screen is built, so the presenter
                // always gets the current field contents.
                mResetPwdPresenter.resetPwd(etPWD.getText().toString(), etConfirmPWd.getText().toString(), token);
            }
        });
    }


    @Override
    public void onResetSuccess(int resId) {
        // The toast always shows the fixed success string, and resId is not read. RESULT_OK lets
        // the launching screen react through its activity-result callback.
        ToastUtil.showToast(getApplicationContext(), R.string.toast_mod_pwd_success);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ResetPhoneActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ResetPhoneActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
