/*
 * Requests a password reset by email. The confirm button passes the typed address to
 * ResetPwdPresenter, and onResetSuccess shows the given message, returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.melmezo.android.ui.activities;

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

public class ResetEmailActivity extends BaseActivity implements ResetPwdView {
    private EditText etEmail;
    private TextView tvConfirm;
    private String token;

    private ResetPwdPresenter mResetPwdPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_reset_pwd);

        token = getIntent().getStringExtra("access_token");
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_reset_email;
    }

    private void initialize() {
        mResetPwdPresenter = new ResetPwdPresenterImp(this);

        etEmail = (EditText) findViewById(R.id.etEmail);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address goes to the presenter as typed, with no check in this screen.
                mResetPwdPresenter.resetEmail(etEmail.getText().toString());
            }
        });
    }

    @Override
    public void onResetSuccess(int resId) {
        // The toast uses the application context, so it can still show after finish closes this
        // screen.
        ToastUtil.showToast(getApplicationContext(), resId);
        setResult(RESULT_OK);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ResetEmailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ResetEmailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
