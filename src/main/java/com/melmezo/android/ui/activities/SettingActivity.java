/*
 * Builds the settings screen: it finds its rows, sends every tap through one click switch, and
 * then opens another screen, shows the share sheet, asks before wiping the cache, opens the store
 * listing or asks the presenter to log out. The cache label is filled once at creation from
 * CacheManager and set to a fixed text after a confirmed clear. Leaving after logout happens in
 * the logout() view callback, which opens the login screen, broadcasts an EventBus event and
 * closes this screen. Share results for the Umeng SDK come in through onActivityResult, and page
 * timing is reported to Umeng analytics in onResume and onPause.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.presenter.SettingPresenter;
import com.melmezo.android.presenter.SettingPresenterImp;
import com.melmezo.android.presenter.SharePresenter;
import com.melmezo.android.ui.views.custom.ShareView;
import com.melmezo.android.ui.views.dialog.CommonAlertDialog;
import com.melmezo.android.ui.views.mvpviews.SettingView;
import com.melmezo.android.utils.CacheManager;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener,  SettingView, ShareView {
    private TextView tvShare;
    private TextView tvFeedBack;
    private TextView tvRateUS;
    private TextView tvSecurity;
    private TextView tvClearCache;
    private TextView tvCache;
    private LinearLayout llChear;
    private LinearLayout llNotice;
    private TextView tvNotice;
    private TextView tvLogOut;
    SettingPresenter presenter;
    private int group;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().showTitleBar().setTitle(R.string.title_setting);
        group = PrefUtil.getInstance(getApplicationContext())
                .getUserInfo().group;
        // Views must be looked up before listeners are attached, so initialize() has to run before
        // initListnner(); the other order would call setOnClickListener on null fields.
        initialize();
        initListnner();
    }

    private void initListnner() {
        tvRateUS.setOnClickListener(this);
        tvSecurity.setOnClickListener(this);
        tvClearCache.setOnClickListener(this);
        tvCache.setOnClickListener(this);
        tvLogOut.setOnClickListener(this);
        tvFeedBack.setOnClickListener(this);
        llChear.setOnClickListener(this);
        llNotice.setOnClickListener(this);
        tvShare.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_setting;
    }

    private void initialize() {
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvFeedBack = (TextView) findViewById(R.id.tvFeedBack);
        tvRateUS = (TextView) findViewById(R.id.tvRateUS);
        tvSecurity = (TextView) findViewById(R.id.tvSecurity);
        tvClearCache = (TextView) findViewById(R.id.tvClearCache);
        tvCache = (TextView) findViewById(R.id.tvCache);
        llChear = (LinearLayout) findViewById(R.id.llChear);
        llNotice = (LinearLayout) findViewById(R.id.llNotice);
        tvLogOut = (TextView) findViewById(R.id.tvLogOut);
        try {
            // Reads the current cache size as display text; if that throws, the error is only
            // printed and the label keeps its layout text.
            tvCache.setText(CacheManager.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        presenter= new SettingPresenterImp(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvShare:
                // This activity is also the ShareView for the sheet; its onShareResult is empty,
                // so nothing happens here after a share finishes.
                SharePresenter fragment =new SharePresenter(this);
                fragment.setEntity(null);
                fragment.show(getSupportFragmentManager());
                break;
            case R.id.llNotice:
                startActivity(new Intent(this, NoticeSetActivity.class));
                break;
            case R.id.tvSecurity:
                startActivity(new Intent(this, ModPasswordActivity.class));
                break;
            // The cache row and the size label share one case, so tapping either opens the same
            // confirmation.
            case R.id.llChear:
            case R.id.tvCache:
                CommonAlertDialog dialog=new CommonAlertDialog(this, R.string.tips, getString(R.string.tipps_clear_cache), new CommonAlertDialog.OnChooseListener() {
                    @Override
                    public void onResult(boolean result) {
                        // Only a confirmed choice clears; on cancel the cache and the label stay
                        // as they are.
                        if(result) {
                            CacheManager.clearAllCache(getApplicationContext());
                            // The label gets a fixed zero text instead of a fresh call to
                            // CacheManager.getTotalCacheSize.
                            tvCache.setText("0kb");
                            ToastUtil.showToast(SettingActivity.this, "清除成功");
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.tvRateUS:
                try {
                    // A market: URI opens this app's own store page; if no installed app handles
                    // it, startActivity throws and the catch below only prints the trace.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvFeedBack:
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.tvLogOut:
                // Nothing changes on screen here; leaving the screen is done in logout(), the
                // SettingView callback.
                presenter.loginOut();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI lets the share SDK finish its work after returning
        // from another app's share screen.
        UMShareAPI.get( this ).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onShareResult(int status) {

    }

    @Override
    public void logout() {
        // Order matters: the login screen is started, then subscribers are told through EventBus,
        // then finish() drops settings from the back stack so Back cannot return here.
        startActivity(new Intent(this, LoginActivity.class));
        QueryEvent mQueryEvent = new QueryEvent();
        // event code for a completed logout
        mQueryEvent.position = 4097;
        EventBus.getDefault().post(mQueryEvent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with the page end in onPause so Umeng counts the time spent on
        // this screen.
        MobclickAgent.onPageStart(SettingActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SettingActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

}
