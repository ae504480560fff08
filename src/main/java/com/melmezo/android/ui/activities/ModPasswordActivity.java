/*
 * Lets the user change their password. The old, new and confirmation texts go to
 * ModPasswordPresenter exactly as typed when the save menu item is chosen, and the presenter
 * reports back through showSuccess, which shows a toast and closes the screen. A link view opens
 * ForgetPasswordActivity.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.presenter.ModPasswordPresenter;
import com.melmezo.android.presenter.ModPasswordPresenterImp;
import com.melmezo.android.ui.views.mvpviews.ModPasswordView;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class ModPasswordActivity extends BaseActivity implements ModPasswordView {

    private EditText etOldPWd;
    private EditText etNewPWd;
    private EditText etConfirmPWd;
    private TextView tvForget;

    private ModPasswordPresenter mModPasswordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_mod_pwd);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_change_pwd;
    }

    private void initialize() {
        etOldPWd = (EditText) findViewById(R.id.etOldPWd);
        etNewPWd = (EditText) findViewById(R.id.etNewPWd);
        etConfirmPWd = (EditText) findViewById(R.id.etConfirmPWd);
        tvForget = (TextView) findViewById(R.id.tvForget);
        // The presenter receives this activity as its view, which is how showSuccess gets called.
        mModPasswordPresenter = new ModPasswordPresenterImp(this);
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ModPasswordActivity.this, ForgetPasswordActivity.class));
            }
        });

    }

    @Override
    public void showSuccess() {
        ToastUtil.showToast(getActivity(), R.string.toast_mod_pwd_success);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_modpsw, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only action_save sends the request, yet every item, unknown ones included, is reported
        // as handled by returning true.
        if (itemId == R.id.action_save) {
            mModPasswordPresenter.modPassword(etOldPWd.getText().toString(), etNewPWd.getText().toString(), etConfirmPWd.getText().toString());
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end mark the time this screen is visible for MobclickAgent
        // statistics.
        MobclickAgent.onPageStart(ModPasswordActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ModPasswordActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
