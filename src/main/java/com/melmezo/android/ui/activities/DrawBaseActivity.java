/*
 * Base for screens that host a navigation drawer around their own layout. onCreate inflates the
 * shared toolbar and drawer frame, then inflates the subclass layout from getLayoutId into the
 * content area. The TitleBar and DrawView wrappers are built lazily from the toolbar and drawer
 * found there. Every activity start and finish gets a slide animation. The class also implements
 * the BaseView loading HUD and maps error codes to logout, a login prompt, a network notice or a
 * plain toast.
 */
package com.melmezo.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melmezo.android.R;
import com.melmezo.android.ui.views.DrawView;
import com.melmezo.android.ui.views.SVProgress.SVProgressHUD;
import com.melmezo.android.ui.views.TitleBar;
import com.melmezo.android.ui.views.dialog.CommonAlertDialog;
import com.melmezo.android.ui.views.mvpviews.BaseView;
import com.melmezo.android.utils.DebugUtil;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

public abstract class DrawBaseActivity extends AppCompatActivity implements BaseView {

    private Toolbar mToolbar;
    private RelativeLayout mRlContent;
    private TitleBar mTitleBar;
    private DrawerLayout mDrawerLayout;
    private LinearLayout llDraw;
    private DrawView mDrawView;


    /**
     * Built once and then cached. Call it only after onCreate has found the toolbar, or the cached
     * TitleBar will wrap a null toolbar.
     */
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = new TitleBar(this, mToolbar);
        }
        return mTitleBar;
    }

    /**
     * Like getTitleBar, it needs onCreate to have run first, since it wraps the drawer found
     * there.
     */
    public DrawView getDraw() {
        if (mDrawView == null) {
            mDrawView = new DrawView(mDrawerLayout);
        }
        return mDrawView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation of a subclass, so the push agent registers each app start.
        PushAgent.getInstance(this).onAppStart();

        setContentView(R.layout.ac_draw_base_toolbar);
        mRlContent = (RelativeLayout) findViewById(R.id.rlContent);
        llDraw = (LinearLayout) findViewById(R.id.llDraw);
        mToolbar = (Toolbar) findViewById(R.id.toolBar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawLayout);
        // Inflating against mRlContent with attachToRoot false lets the child take that parent's
        // layout params, and addView then attaches it.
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
        // The slide-in animation is applied after every start through this activity, and
        // startActivityForResult below does the same.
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
        // Reverses the start animation, so screens slide back out the way they came in.
        overridePendingTransition(R.anim.tl_in_right_to_left, R.anim.tl_out_left_to_right);
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to finish, so leaving by back also gets the exit animation.
        finish();
    }

    @Override
    public void showLoading() {
        SVProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.is_loading));
    }

    @Override
    public void hideLoading() {
        DebugUtil.e("hideLoading");
        // Dismisses only when a HUD is present, so hideLoading can be called even when nothing is
        // showing.
        if (SVProgressHUD.isShowing(getActivity())) {
            SVProgressHUD.dismiss(getActivity());
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showError(String message, int code) {
        // Code 2 clears the stored user, opens login and posts the string "KICKED_OUT" on the bus.
        // Code 3 asks first and opens login only on yes. Code 4 shows a network notice. Any other
        // code shows the message, but only if it is not empty.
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
                    public void onResult(boolean yes) {
                        if(yes){
                            startActivity(new Intent(DrawBaseActivity.this, LoginActivity.class));
                        }
                    }
                }).show();
                break;
            case 4:
                ToastUtil.showToast(getActivity(),R.string.promote_network_running);
                break;
            default:
                if (!StringUtils.isEmpty(message)) {
                    ToastUtil.showToast(getApplicationContext(), message);
                }
                break;
        }
    }

}
