/*
 * Provides the shared frame for the app's screens: onCreate sets a toolbar layout and inflates the
 * subclass's getLayoutId layout into its content area, so subclasses find their own views only
 * after super.onCreate. It also supplies a lazily built TitleBar, a loading spinner, slide
 * transitions on every start and finish, and the BaseView error handling that turns error codes
 * into login prompts or toasts.
 */
package com.melmezo.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melmezo.android.R;
import com.melmezo.android.ui.views.TitleBar;
import com.melmezo.android.ui.views.dialog.CommonAlertDialog;
import com.melmezo.android.ui.views.mvpviews.BaseView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    private Toolbar mToolbar;
    private TitleBar mTitleBar;
    private RelativeLayout mRlContent;
    private ProgressBar pbLoading;

    public TitleBar getTitleBar() {
        // The TitleBar wraps mToolbar, which is set in onCreate; calling this before
        // super.onCreate would cache a TitleBar built on a null toolbar.
        if (null == mTitleBar) {
            mTitleBar = new TitleBar(this, mToolbar);
        }
        return mTitleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.ac_base_toolbar);
        mRlContent = (RelativeLayout) findViewById(R.id.rlContent);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        mToolbar = (Toolbar) findViewById(R.id.toolBar);
        // attachToRoot is false so the view takes the content container's layout params and is
        // then added explicitly.
        View view = getLayoutInflater().inflate(getLayoutId(), mRlContent, false);
        mRlContent.addView(view);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition runs right after each start, so every launched screen slides in,
        // including the login screen opened from showError.
        overridePendingTransition(R.anim.tl_in_left_to_right, R.anim.tl_out_right_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.tl_in_left_to_right, R.anim.tl_out_right_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.tl_in_right_to_left, R.anim.tl_out_left_to_right);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish so it uses the same closing transition.
        finish();
    }

    @Override
    public void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        pbLoading.setVisibility(View.GONE);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showError(String message, int code) {
        // Code 2 clears stored user info, shows a notice, opens login and posts "KICKED_OUT" on
        // EventBus for other subscribers; 3 asks first and opens login only on yes; 4 shows a
        // fixed network message; any other code shows the message only if it is not empty.
        switch (code) {
            case 2:
                // 被踢下线
                PrefUtil.getInstance(getActivity()).removeUserInfo();
                ToastUtil.showToast(getActivity(), R.string.you_have_been_kick_out_please_relog);
                startActivity(new Intent(this, LoginActivity.class));
                EventBus.getDefault().post("KICKED_OUT");
                break;
            case 3:
                // 未登录
                CommonAlertDialog dialog = new CommonAlertDialog(this, R.string.tips,
                        getString(R.string.tips_not_login), new CommonAlertDialog.OnChooseListener() {
                    @Override
                    public void onResult(boolean yesOrNo) {
                        if (yesOrNo) {
                            startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                        }
                    }
                });
                dialog.show();
                break;
            case 4:
                ToastUtil.showToast(getActivity(), R.string.promote_network_running);
                break;
            default:
                if (!StringUtils.isEmpty(message)) {
                    ToastUtil.showToast(getApplicationContext(), message);
                }
                break;
        }

    }
}
