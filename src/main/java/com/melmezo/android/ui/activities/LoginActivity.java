/*
 * Runs the sign-in screen: phone and password fields, links to other account screens, and three
 * third-party login buttons. The actual work is handed to two presenters, and results come back
 * through the LoginView and SocialView callbacks. A password login goes straight to the login
 * presenter. A social login first returns the platform profile through onSuccess(source, ...),
 * which is then forwarded to the login presenter's four-argument onLogin. A successful login
 * routes on the stored user's is_first flag and finishes with RESULT_OK. The activity also toggles
 * the login button from both fields and passes activity results to an image-picker event and to
 * UMShareAPI.
 */
package com.melmezo.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView,
        SocialView, TextWatcher {
    private EditText etPhone;
    private EditText etPWd;
    private TextView tvRegister;
    private TextView tvForget;
    private TextView tvLogin;
    private ImageView ivWeiChat;
    private ImageView ivQQ;
    private ImageView ivSina;
    /**
     * Created in onCreate with this activity as its view; it handles both password logins and
     * logins built from a social profile.
     */
    private LoginPresenter mLoginPresenter;
    /**
     * Runs the third-party sign-in flows and reports the profile back through onSuccess(String,
     * String, String, String).
     */
    private SocialLoginPresenter mSocialLoginPresenter;
    private TextView tvUserAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().hideTitleBar();
        mLoginPresenter = new LoginPresenterImp(this);
        mSocialLoginPresenter = new SocialLoginPresenterImp(this);
        // initialize must run before initListener and before the prefill below, because both use
        // the views it binds, and setText triggers afterTextChanged, which reads tvLogin.
        initialize();
        initListener();
        // The stored account name is filled in when there is one. The watchers are already
        // attached, so with an empty password this keeps the login button disabled.
        String userName = mLoginPresenter.getUserAccount();
        if (!StringUtils.isEmpty(userName)) {
            etPhone.setText(userName);
        }
    }

    /**
     * Every clickable view shares this activity as its listener; onClick dispatches by view id.
     */
    private void initListener() {
        tvForget.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        ivWeiChat.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivSina.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_login;
    }

    /**
     * Binds the views from ac_login; the same watcher instance serves both input fields.
     */
    private void initialize() {
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPWd = (EditText) findViewById(R.id.etPWd);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvForget = (TextView) findViewById(R.id.tvForget);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        ivWeiChat = (ImageView) findViewById(R.id.ivWeiChat);
        ivQQ = (ImageView) findViewById(R.id.ivQQ);
        ivSina = (ImageView) findViewById(R.id.ivSina);
        tvUserAgreement = (TextView)findViewById(R.id.tvUserAgreement);
        //添加监听
        etPhone.addTextChangedListener(this);
        etPWd.addTextChangedListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tvForget:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.tvLogin:
                // The field text is passed as typed, without trimming. The analytics sign-in is
                // recorded right after the hand-off, with the same phone text.
                mLoginPresenter.onLogin(etPhone.getText().toString(), etPWd.getText()
                                        .toString());
                MobclickAgent.onProfileSignIn(etPhone.getText().toString());
                break;
            case R.id.tvRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tvUserAgreement:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            // These three buttons only start a platform flow; the result returns through
            // UMShareAPI.onActivityResult and then onSuccess(source, ...).
            case R.id.ivQQ:
                mSocialLoginPresenter.login_qq();
                break;
            case R.id.ivSina:
                mSocialLoginPresenter.login_sina();
                break;
            case R.id.ivWeiChat:
                mSocialLoginPresenter.login_weiChat();
                break;
        }
    }

    @Override
    public void onSuccess() {
        ToastUtil.showToast(getApplicationContext(), R.string.login_success);
        UserEntity userEntity = PrefUtil.getInstance(getApplicationContext()).getUserInfo();
        if (userEntity.is_first == 0) {
            startActivity(new Intent(this, HomePageActivity.class));
        } else {
            startActivity(new Intent(this, FocusActivity.class));
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onErrorName(UserEntity entity) {
        Log.d("LoginActivity", "=====avatar======" + entity.avatar);
        Log.d("LoginActivity", "=====user_id======" + entity.user_id);
        ToastUtil.showToast(getApplicationContext(), R.string.toast_reason_for_mod);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CompleteInfoFragment.getInstance().setEntity(entity);
        CompleteInfoFragment.getInstance().show(ft,CompleteInfoFragment.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 10003 that carry data are treated as picked images.
        if (requestCode == 10003 && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra("select_result");
            // A missing or empty list is ignored, and only the first path is used. For example,
            // ["/a.jpg", "/b.jpg"] posts /a.jpg on EventBus as a QueryEvent of type 10003.
            if (result != null && !result.isEmpty()) {
                //获取本地图片路径
                File tempFile = new File(result.get(0));
                QueryEvent event = new QueryEvent();
                event.file = tempFile;
                event.type = 10003;
                EventBus.getDefault().post(event);
            }
        }

        // Every result, including 10003, is also passed on so the social flows started in onClick
        // can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(String source, String nickName, String avatar, String source_id) {
        MobclickAgent.onProfileSignIn(source, nickName);
        mLoginPresenter.onLogin(source, source_id, nickName, avatar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired with onPause for analytics timing.
        MobclickAgent.onPageStart(LoginActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LoginActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //两个输入框都不为空时才允许登录
        if (!StringUtils.isEmpty(etPWd.getText().toString())
                && !StringUtils.isEmpty(etPhone.getText().toString())) {
            tvLogin.setEnabled(true);
        } else {
            tvLogin.setEnabled(false);
        }
    }
}
