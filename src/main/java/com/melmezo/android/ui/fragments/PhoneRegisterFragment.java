/*
 * Collects a phone number and a verification code as one registration step. Tapping get-code asks
 * the presenter to send a code, and the presenter can rewrite that button's label through setText.
 * Tapping next stores both fields and asks the presenter to check them. When onSuccess reports the
 * verify-success string resource, the stored phone and code are passed on to Register3Activity.
 * Activity results are also forwarded to the Umeng share API.
 */
package com.melmezo.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.presenter.RegisterPresenter;
import com.melmezo.android.presenter.RegisterPresenterImp;
import com.melmezo.android.ui.activities.Register3Activity;
import com.melmezo.android.ui.views.mvpviews.RegisterView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public class PhoneRegisterFragment extends BaseFragment implements RegisterView {
    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvNext;
    private View view;
    private RegisterPresenter mPresenter;
    /**
     * Last values sent for verification; both stay null until next is first tapped.
     */
    private String mVerifyPhone;
    private String mVerifyCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (LinearLayout) inflater.inflate(R.layout.fg_phone_register, container, false);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        {
            etPhone = (EditText) view.findViewById(R.id.etPhone);
            etCode = (EditText) view.findViewById(R.id.etCode);
            tvGetCode = (TextView) view.findViewById(R.id.tvGetCode);
            tvNext = (TextView) view.findViewById(R.id.tvNext);
        }

        // The presenter gets this fragment as its view, so its replies come back through setText,
        // onSuccess and showError.
        mPresenter = new RegisterPresenterImp(this);
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone text goes to the presenter as typed; this fragment does no check of
                // its own.
                mPresenter.getCode(etPhone.getText().toString());
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at tap time and kept, so onSuccess passes on exactly the
                // values that were verified.
                mVerifyPhone = etPhone.getText().toString();
                mVerifyCode = etCode.getText().toString();
                mPresenter.verifyCode(mVerifyPhone, mVerifyCode);
            }
        });
    }

    @Override
    public void showError(String resId, int code) {
        super.showError(resId, code);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PhoneRegisterFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PhoneRegisterFragment.class.getSimpleName());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the Umeng share SDK receives the results of screens it started from this
        // fragment.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setText(String string) {
        tvGetCode.setText(string);
    }

    @Override
    public void onSuccess(int resId) {
        // Any other resource id is ignored, so only a successful verification moves on, and the
        // extras carry the values stored at the last next tap.
        if (R.string.vaild_verify_code_success == resId) {
            Intent intent = new Intent(getActivity(), Register3Activity.class);
            intent.putExtra(Register3Activity.BUNDLE_DATA_PHONE, mVerifyPhone);
            intent.putExtra(Register3Activity.BUNDLE_DATA_CODE, mVerifyCode);
            startActivity(intent);
        }
    }


}
