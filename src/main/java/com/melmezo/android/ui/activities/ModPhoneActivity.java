/*
 * Changes the account's phone number in two steps driven by ModPhonePresenter: tvGetCode sends the
 * new number to request a code, and tvConfirm sends the entered code with that number. The
 * presenter writes back through setText, which relabels the get-code view, and through onSuccess,
 * which shows the given message and closes the screen only for the success string.
 */
package com.melmezo.android.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.presenter.ModPhonePresenter;
import com.melmezo.android.presenter.ModPhonePresenterImp;
import com.melmezo.android.ui.views.mvpviews.ChangePhoneView;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class ModPhoneActivity extends BaseActivity implements View.OnClickListener, ChangePhoneView {

    private EditText etNewPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvConfirm;
    private ModPhonePresenter mModPhonePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_mod_phone);
        // The presenter is created before initialize() attaches the click listeners, so no click
        // can reach a null presenter.
        mModPhonePresenter = new ModPhonePresenterImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_change_phone;
    }

    private void initialize() {
        etNewPhone = (EditText) findViewById(R.id.etNewPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);

        tvGetCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvGetCode:
                mModPhonePresenter.getCode(etNewPhone.getText().toString());
                break;
            case R.id.tvConfirm:
                // The code goes first and the phone number second; both are read again at the
                // moment of the click.
                mModPhonePresenter.modPhone(etCode.getText().toString(), etNewPhone.getText().toString());
                break;

        }
    }

    @Override
    public void setText(String text) {
        tvGetCode.setText(text);
    }

    @Override
    public void onSuccess(int resID) {
        ToastUtil.showToast(getApplicationContext(),resID);
        if(resID==R.string.toast_mod_phone_success)finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ModPhoneActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ModPhoneActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
