/*
 * Base activity for screens drawn under a transparent status bar: it sets window flags by API
 * level, inflates a shared toolbar layout and inserts the subclass's getLayoutId layout into its
 * rlContent container. It also adds slide animations to every start and finish and implements the
 * BaseView callbacks for the loading spinner and error codes. Views exist only after
 * super.onCreate returns, so subclasses must call it before looking up their own views.
 */
package com.melmezo.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public abstract class TransBaseActivity extends AppCompatActivity implements BaseView {
    private RelativeLayout mRlContent;
    private ProgressBar pbLoading;
    private Toolbar mToolbar;
    private TitleBar mTitleBar;

    /**
     * Built lazily and cached; calling this before onCreate has found mToolbar would cache a
     * TitleBar holding a null toolbar.
     */
    public TitleBar getTitleBar(){
        if(mTitleBar == null){
            mTitleBar = new TitleBar(this,mToolbar);
        }
        return mTitleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to happen before setContentView, which Android enforces by throwing
        // otherwise.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // KitKat only gets a translucent status bar; Lollipop and later get a fully transparent
        // one drawn by the window; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // These layout flags let content extend under the status bar while keeping insets
            // stable as bars show or hide.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //finally change the color
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        PushAgent.getInstance(this).onAppStart();//统计应用启动数据

        setContentView(R.layout.ac_base_toolbar);

        mRlContent=(RelativeLayout)findViewById(R.id.rlContent);
        pbLoading=(ProgressBar)findViewById(R.id.pbLoading);
        mToolbar = (Toolbar) findViewById(R.id.toolBar);
        // Inflating with mRlContent as parent but without attaching lets the subclass root's
        // layout params be resolved against the container before addView inserts it.
        View view= getLayoutInflater().inflate(getLayoutId(),mRlContent,false);
        mRlContent.addView(view);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition override must follow the start call to apply to this launch; the same
        // holds in startActivityForResult.
        overridePendingTransition(R.anim.tl_in_left_to_right,R.anim.tl_out_right_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.tl_in_left_to_right,R.anim.tl_out_right_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the reverse pair of animations so leaving slides opposite to entering.
        overridePendingTransition(R.anim.tl_in_right_to_left,R.anim.tl_out_left_to_right);
    }

    @Override
    public void onBackPressed() {
        // Routed through finish so the back press also plays the exit animation; the superclass
        // handler is not called.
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
    public void showError(String message,int code) {
        // Code 2 logs the user out: stored user info is removed, login opens and a KICKED_OUT
        // string is posted on EventBus for other listeners. Code 3 opens login only after the
        // dialog is confirmed, and code 4 shows a fixed network message.
        switch (code) {
            case 2:
                PrefUtil.getInstance(getActivity()).removeUserInfo();
                ToastUtil.showToast(getActivity(), R.string.you_have_been_kick_out_please_relog);
                startActivity(new Intent(this, LoginActivity.class));
                EventBus.getDefault().post("KICKED_OUT");
                break;
            case 3:
                new CommonAlertDialog(this, R.string.tips, getString(R.string.tips_not_login), new CommonAlertDialog.OnChooseListener() {
                    @Override
                    public void onResult(boolean confirmed) {
                        if (confirmed) {
                            startActivity(new Intent(TransBaseActivity.this, LoginActivity.class));
                        }
                    }
                }).show();
                break;
            case 4:
                ToastUtil.showToast(getActivity(), R.string.promote_network_running);
                break;
            default:
                // Any other code shows the given message, and a null or empty message shows
                // nothing.
                if (!StringUtils.isEmpty(message)) {
                    ToastUtil.showToast(getApplicationContext(), message);
                }
                break;
        }
    }
}
