/*
 * Collects an anchor application from four text fields and passes the raw strings to
 * AnchorApplyPresenterImp, which this activity serves as its AnchorApplyView. When the presenter
 * calls back applyRespose, a dialog appears, and its back callback finishes the activity. The
 * agreement link only starts LiveAgreementActivity and leaves the form as it is. The resume and
 * pause hooks report this page to the analytics agent under the class's simple name.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melmezo.android.R;
import com.melmezo.android.presenter.AnchorApplyPresenter;
import com.melmezo.android.presenter.AnchorApplyPresenterImp;
import com.melmezo.android.ui.views.dialog.ApplyResponseDialog;
import com.melmezo.android.ui.views.mvpviews.AnchorApplyView;
import com.umeng.analytics.MobclickAgent;

/**
 * 申请主播: name, phone, ID card number and a text are sent for review; the dialog that says so closes the screen.
 * A link opens the live agreement.
 */
public class AnchorApplyActivity extends BaseActivity implements AnchorApplyView {
    private EditText etName;
    private EditText etPhone;
    private EditText etIdCard;
    private EditText etContent;
    private AnchorApplyPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_anchor_apply);
        // The presenter is built before initialize so the send button's listener can call it from
        // the first tap.
        mPresenter = new AnchorApplyPresenterImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_anchor_apply;
    }

    private void initialize() {
        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etIdCard = (EditText) findViewById(R.id.etIdCard);
        etContent = (EditText) findViewById(R.id.etContent);
        findViewById(R.id.tvAgreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AnchorApplyActivity.this, LiveAgreementActivity.class));
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at tap time and sent as typed; nothing is checked here, so
                // empty fields reach applyRequest as empty strings.
                mPresenter.applyRequest(etName.getText().toString(), etPhone.getText().toString(),
                        etIdCard.getText().toString(), etContent.getText().toString());
            }
        });
    }

    @Override
    public void applyRespose() {
        // The screen is not finished here: the form stays open until the dialog's back callback
        // calls finish.
        new ApplyResponseDialog(this, new ApplyResponseDialog.OnChooseListener() {
            @Override
            public void back() {
                finish();
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd pair with onResume and onPause so the analytics agent can time
        // this page.
        MobclickAgent.onPageStart(AnchorApplyActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AnchorApplyActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
