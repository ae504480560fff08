/*
 * Collects an email address for account sign-up and gates the move to the next registration
 * screen. Tapping the next button hands the typed text to an existence-check presenter, which
 * answers through result(type). A type of 0 leads to a local format check and, if that passes,
 * starts Register3Activity with the address as an extra. Any other type, or a malformed address,
 * only shows a toast. Analytics page start and end events are reported as the fragment resumes and
 * pauses.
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
import com.melmezo.android.presenter.ExistCheckPresenter;
import com.melmezo.android.presenter.ExistCheckPresenterImp;
import com.melmezo.android.ui.activities.Register3Activity;
import com.melmezo.android.ui.views.mvpviews.CheckView;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 * 邮箱账号注册
 */
public class EmailRegisterFragment extends BaseFragment implements CheckView {

    private EditText etEmail;
    private TextView tvNext;

    private View view;
    private ExistCheckPresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cast to LinearLayout, so fg_email_register needs a LinearLayout at
        // its root or the cast throws ClassCastException.
        view = (LinearLayout) inflater.inflate(R.layout.fg_email_register, container, false);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        etEmail = (EditText) view.findViewById(R.id.etEmail);
        tvNext = (TextView) view.findViewById(R.id.tvNext);

        // The presenter gets this fragment as its CheckView, and that is how result() and
        // showError() get called.
        mPresenter = new ExistCheckPresenterImp(this);

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.check(etEmail.getText().toString());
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
        MobclickAgent.onPageStart(EmailRegisterFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(EmailRegisterFragment.class.getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Umeng share SDK so its own callbacks can complete.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void result(int type) {
        // Only type 0 continues. The address is read from the field again at callback time, and
        // its format is checked only after the existence check has answered.
        if (type == 0) {
            if (StringUtils.isValidEmail(etEmail.getText().toString())) {
                Intent intent = new Intent(getActivity(), Register3Activity.class);
                intent.putExtra(Register3Activity.BUNDLE_DATA_EMAIL, etEmail.getText().toString());
                startActivity(intent);
            } else {
                ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.vaild_email_fail));
            }
        } else {
            ToastUtil.showToast(getActivity(), "邮箱已注册");
        }
    }
}
