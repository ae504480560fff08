/*
 * Shows one mail entry passed in the intent: a round avatar, a formatted time and the message
 * text. onCreate reads the entity before initialize and initData, because initData uses both the
 * entity and the bound views.
 */
package com.melmezo.android.ui.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.utils.CircleTransform;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.TimeFormatUtils;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

public class MailDetailActivity extends BaseActivity {
    private ImageView ivAvatar;
    private TextView tvTime;
    private TextView tvContent;
    private MailEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_mail_detail);
        // The key matches the extra that MailActivity puts on the intent.
        mEntity = (MailEntity) getIntent().getSerializableExtra(
                MailDetailActivity.class.getSimpleName());
        initialize();
        initData();
        initListener();
    }

    private void initData() {
        // An avatar is loaded only when it is non-empty. Values starting with "http" are used as
        // they are, and others are appended to a fixed server base, so "img/a.png" becomes base +
        // "img/a.png".
        if (!StringUtils.isEmpty(mEntity.avatar)) {
            String url;
            if (mEntity.avatar.startsWith("http")) {
                url = mEntity.avatar;
            } else {
                url = "http://app.example/" + mEntity.avatar;
            }
            // Glide loads the image asynchronously, and CircleTransform crops it round.
            Glide.with(this).load(url).bitmapTransform(new CircleTransform(this)).into(ivAvatar);
        }
        // create_time is converted to a display date by TimeFormatUtils.
        tvTime.setText(TimeFormatUtils.converToSimpleStrDate(mEntity.create_time));
        tvContent.setText(mEntity.message);
    }

    private void initListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_mail;
    }

    private void initialize() {
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvContent = (TextView) findViewById(R.id.tvContent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MailDetailActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MailDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
