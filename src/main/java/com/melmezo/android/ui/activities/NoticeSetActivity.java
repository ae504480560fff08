/*
 * Notification settings screen with four toggles bound to the boolean fields of one NotifyEntity.
 * The entity is read once from the presenter at creation and shown on the toggles. After that,
 * every toggle change writes its field back and hands the whole entity to the presenter to save.
 */
package com.melmezo.android.ui.activities;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.melmezo.android.R;
import com.melmezo.android.entities.NotifyEntity;
import com.melmezo.android.presenter.NotifySetPresenterImp;
import com.umeng.analytics.MobclickAgent;

public class NoticeSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private ToggleButton tbReceiveNotice;

	private ToggleButton tbVoice;

	private ToggleButton tbShare;

	private ToggleButton tbShowMessage;

	NotifyEntity entity;
	private NotifySetPresenterImp mImp;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().showTitleBar().setTitle(R.string.title_notice);
		mImp = new NotifySetPresenterImp(this);
		// With no stored settings, a fresh NotifyEntity with default field values is used instead;
		// it is first saved on the first toggle change.
		entity = mImp.getNotify();
		if (entity == null) {
			entity = new NotifyEntity();
		}
		// fillUi runs inside initialize, before any listener is attached, so the initial
		// setChecked calls do not trigger saves.
		initialize();
		initlistnner();
	}

	private void initlistnner() {
		tbReceiveNotice.setOnCheckedChangeListener(this);
		tbVoice.setOnCheckedChangeListener(this);
		tbShare.setOnCheckedChangeListener(this);
		tbShowMessage.setOnCheckedChangeListener(this);
	}

	private void initialize() {
		tbReceiveNotice = (ToggleButton) findViewById(R.id.tbReceiveNotice);

		tbVoice = (ToggleButton) findViewById(R.id.tbVoice);

		tbShare = (ToggleButton) findViewById(R.id.tbShare);

		tbShowMessage = (ToggleButton) findViewById(R.id.tbShowMessage);
		fillUi();
	}

	private void fillUi() {
		// The toggles map to fields as follows: tbReceiveNotice to isDisturb, tbVoice to
		// playSound, tbShare to playVibrate, tbShowMessage to showContent. onCheckedChanged uses
		// the same mapping.
		tbReceiveNotice.setChecked(entity.isDisturb);
		tbVoice.setChecked(entity.playSound);
		tbShare.setChecked(entity.playVibrate);
		tbShowMessage.setChecked(entity.showContent);

	}

	@Override public int getLayoutId() {
		return R.layout.ac_notice_set;
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	@Override protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(NoticeSetActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(NoticeSetActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.tbReceiveNotice:
			entity.isDisturb = isChecked;
			break;

		case R.id.tbVoice:
			entity.playSound = isChecked;
			break;

		case R.id.tbShare:
			entity.playVibrate = isChecked;
			break;

		case R.id.tbShowMessage:
			entity.showContent = isChecked;
			break;
		}
		// The whole entity is saved after every change, one toggle at a time.
		mImp.setNotify(entity);
	}
}
