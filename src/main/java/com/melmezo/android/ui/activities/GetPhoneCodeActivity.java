/*
 * Recovers a password by phone in two steps through one presenter. The get-code link asks for a
 * code for the entered phone. Confirm sends the phone and the code through the two-argument
 * getCode. The string result is passed on as "access_token" to ResetPhoneActivity, and this screen
 * finishes. The presenter sets the get-code link's label through setText, and its int messages are
 * toasted by onSuccess(int).
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.presenter.ForgetPasswordPresenter;
import com.melmezo.android.presenter.ForgetPwdPresenterImp;
import com.melmezo.android.ui.views.mvpviews.ForgetPwdView;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机找回密码：获取验证码，用验证码登录，拿到的 access_token 交给 ResetPhoneActivity 设置新密码。
 */
public class GetPhoneCodeActivity extends BaseActivity implements ForgetPwdView, View.OnClickListener {
    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private ForgetPasswordPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_forget_pwd);
        mPresenter = new ForgetPwdPresenterImp(this);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        tvGetCode.setOnClickListener(this);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_get_phone_code;
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this listener and are told apart by view id; any other id
        // does nothing.
        switch (v.getId()) {
            case R.id.tvGetCode:
                mPresenter.getCode(etPhone.getText().toString());
                break;
            case R.id.tvConfirm:
                mPresenter.getCode(etPhone.getText().toString(), etCode.getText().toString());
                break;
        }
    }

    @Override
    public void setText(String text) {
        // The presenter controls the get-code link's label through this callback, so the label can
        // change after a code is requested.
        tvGetCode.setText(text);
    }

    @Override
    public void onSuccess(int code) {
        // The int is passed to ToastUtil's int overload unchanged.
        ToastUtil.showToast(getApplicationContext(), code);
    }

    @Override
    public void onSuccess(String s) {
        Intent intent = new Intent(this, ResetPhoneActivity.class);
        // ResetPhoneActivity must read the token under this same "access_token" key.
        intent.putExtra("access_token", s);
        startActivity(intent);
        // Finishing removes this form from the back stack, so back from the reset screen does not
        // return to it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(GetPhoneCodeActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(GetPhoneCodeActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
