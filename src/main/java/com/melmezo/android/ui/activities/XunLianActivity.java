/*
 * Shows the training-challenge introduction. The start button opens TakeVideoActivity with this
 * screen's extras forwarded and type 4104 added, then closes this screen so backing out of
 * recording skips it.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melmezo.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 训练挑战：说明玩法，开始后去拍摄
 */
public class XunLianActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("训练挑战");
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XunLianActivity.this, TakeVideoActivity.class);
                // The extras are copied first and the type is put afterwards, so 4104 replaces any
                // type this screen received. TakeVideoActivity.toResult passes all of them on to
                // ResultActivity.
                intent.putExtras(getIntent());
                intent.putExtra("type", 4104);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_xunlian;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(XunLianActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(XunLianActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
