/*
 * Base activity that wraps each subclass layout inside a shared toolbar layout and shows a network
 * notice instead of that content when there is no connection at creation. The refresh button
 * re-checks the network and passes the result to the overridable onNetworkChange hook. It
 * implements BaseView with a shared loading spinner and one place that turns server error codes
 * into toasts, dialogs or a forced login. Every start and finish it routes through adds slide
 * transitions.
 */
package com.melmezo.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melmezo.android.R;
import com.melmezo.android.network.NetworkUtil;
import com.melmezo.android.ui.views.TitleBar;
import com.melmezo.android.ui.views.dialog.CommonAlertDialog;
import com.melmezo.android.ui.views.mvpviews.BaseView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

public abstract class NetBaseActivity extends AppCompatActivity implements BaseView {

    private ProgressBar pbLoading;
    private TitleBar mTitleBar;

    private Toolbar mToolbar;

    public RelativeLayout mRlContent;

    public LinearLayout llNotice;

    private Button btnFlash;

    /**
     * Network state checked in onCreate and again on each refresh click; subclasses read it
     * directly.
     */
    public boolean hasNet;

    /**
     * Built lazily on first call around mToolbar, so it needs onCreate to have run first; an
     * earlier call would wrap a null toolbar and keep it.
     */
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = new TitleBar(this, mToolbar);
        }
        return mTitleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //推送启动
        PushAgent.getInstance(this).onAppStart();

        // The outer layout is set before any findViewById so that the toolbar, notice, spinner and
        // content container all resolve.
        setContentView(R.layout.ac_net_base_toolbar);
        llNotice = (LinearLayout) findViewById(R.id.llNotice);
        btnFlash = (Button) findViewById(R.id.btnFlash);
        mRlContent = (RelativeLayout) findViewById(R.id.rlContent);
        mToolbar = (Toolbar) findViewById(R.id.toolBar);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

        // Inflated against mRlContent for its layout parameters but not attached, then added
        // explicitly, so the subclass layout fills the content area.
        View child = getLayoutInflater().inflate(getLayoutId(), mRlContent, false);
        mRlContent.addView(child);

        //网络检查
        hasNet = NetworkUtil.netWorkAvailable(this);
        // Content and notice are mutually exclusive: exactly one of the two is visible after this
        // check.
        if (hasNet) {
            llNotice.setVisibility(View.GONE);
            mRlContent.setVisibility(View.VISIBLE);
        } else {
            llNotice.setVisibility(View.VISIBLE);
            mRlContent.setVisibility(View.GONE);
        }

        btnFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新检查网络，交给子类复写的onNetworkChange处理
                hasNet = NetworkUtil.netWorkAvailable(NetBaseActivity.this);
                // Only an override reacts to the new state; the base onNetworkChange does nothing,
                // so the notice and content visibility stay as set in onCreate.
                onNetworkChange(hasNet);
            }
        });

    }


    /**
     * 刷新按钮调用
     * 复写用于加载网络
     */
    protected void onNetworkChange(boolean mHasNet) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Both launch methods add the same enter animation, so subclasses get it without extra
        // calls.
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
        // Runs after super.finish() so the closing animation applies to this activity's exit.
        overridePendingTransition(R.anim.tl_in_right_to_left, R.anim.tl_out_left_to_right);
    }

    @Override
    public void onBackPressed() {
        // Routes Back through finish so it gets the same exit animation.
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

    /**
     * 错误状态码响应统一处理
     *
     * @param msg  服务器返回错误信息
     * @param code 状态码
     */
    @Override
    public void showError(String msg, int code) {
        // Only codes 2, 3 and 4 have special handling; every other code just shows msg when it is
        // non-empty and stays silent otherwise.
        switch (code) {

            case 2:
                //需要立刻清除用户信息
                PrefUtil.getInstance(getActivity()).removeUserInfo();
                //需要重新登录
                ToastUtil.showToast(getActivity(), R.string.you_have_been_kick_out_please_relog);
                startActivity(new Intent(this, LoginActivity.class));
                // A plain String event, so any EventBus subscriber taking a String receives
                // "KICKED_OUT" after the user info has been cleared and the login screen started.
                EventBus.getDefault().post("KICKED_OUT");
                break;
            case 3:
//                not login
                CommonAlertDialog loginDialog = new CommonAlertDialog(this, R.string.tips, getString(R.string.tips_not_login),
                        new CommonAlertDialog.OnChooseListener() {
                            @Override
                            public void onResult(boolean isOK) {
                                // Login opens only when the dialog reports OK; any other choice
                                // just closes it.
                                if (isOK) {
                                    startActivity(new Intent(NetBaseActivity.this, LoginActivity.class));
                                }
                            }
                        });
                loginDialog.show();
                break;
            case 4:
//                promote running
                ToastUtil.showToast(getActivity(), R.string.promote_network_running);
                break;
            default:
                // Uses the application context, so the toast does not depend on this activity
                // still being shown.
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtil.showToast(getApplicationContext(), msg);
                }
                break;
        }
    }

}
