/*
 * Entry screen for sign-up. The QQ, Sina and WeChat buttons start third-party login through
 * SocialLoginPresenter, the more link opens Register2Activity, and the agreement text opens
 * AgreementActivity. A third-party result arrives in the four-argument onSuccess, is recorded as
 * an analytics sign-in and passed to LoginPresenter. That login ends in the no-argument onSuccess,
 * or in onErrorName when the name must change. onActivityResult forwards activity results to
 * UMShareAPI so pending third-party logins can complete.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.LoginPresenter;
import com.melmezo.android.presenter.LoginPresenterImp;
import com.melmezo.android.presenter.SocialLoginPresenter;
import com.melmezo.android.presenter.SocialLoginPresenterImp;
import com.melmezo.android.ui.fragments.CompleteInfoFragment;
import com.melmezo.android.ui.views.mvpviews.LoginView;
import com.melmezo.android.ui.views.mvpviews.SocialView;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, SocialView, LoginView {
    private TextView tvUserAgreement, tvMore;
    private ImageView ivQQ, ivSina, ivWeChat;

    private SocialLoginPresenter mSocialLoginPresenter;
    private LoginPresenter mLoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().hideTitleBar();
        // Both presenters exist before initialize wires the click listeners, so no tap can reach a
        // null presenter.
        mLoginPresenter = new LoginPresenterImp(this);
        mSocialLoginPresenter = new SocialLoginPresenterImp(this);
        initialize();

    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_register;
    }

    private void initialize() {
        ivQQ = (ImageView) findViewById(R.id.ivQQ);
        ivSina = (ImageView) findViewById(R.id.ivSina);
        ivWeChat = (ImageView) findViewById(R.id.ivWeiChat);
        tvMore = (TextView) findViewById(R.id.tvMore);
        tvUserAgreement = (TextView) findViewById(R.id.tvUserAgreement);

        ivQQ.setOnClickListener(this);
        ivSina.setOnClickListener(this);
        ivWeChat.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvUserAgreement:
                startActivity(new Intent(RegisterActivity.this, AgreementActivity.class));
                break;
            case R.id.ivQQ:
                mSocialLoginPresenter.login_qq();
                break;
            case R.id.ivSina:
                mSocialLoginPresenter.login_sina();
                break;
            case R.id.ivWeiChat:
                mSocialLoginPresenter.login_weiChat();
                break;
            case R.id.tvMore:
                startActivity(new Intent(this, Register2Activity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(RegisterActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RegisterActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSuccess(String platfromName, String nickName, String avatar, String unionID) {
        MobclickAgent.onProfileSignIn(platfromName, nickName);
        mLoginPresenter.onLogin(platfromName, unionID, nickName, avatar);
    }

    @Override
    public void onSuccess() {
        ToastUtil.showToast(getApplicationContext(), R.string.login_success);
        startActivity(new Intent(this, HomePageActivity.class));
        QueryEvent event = new QueryEvent();
        event.text = "LOGIN_SUCCESS";
        EventBus.getDefault().post(event);

        finish();
    }

    @Override
    public void onErrorName(UserEntity data) {
        ToastUtil.showToast(getApplicationContext(), R.string.toast_reason_for_mod);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CompleteInfoFragment.getInstance().setEntity(data);
        CompleteInfoFragment.getInstance().show(transaction, CompleteInfoFragment.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to UMShareAPI so the pending QQ, Sina or WeChat authorization can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
