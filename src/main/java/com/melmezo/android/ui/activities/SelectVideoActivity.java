/*
 * Gives the user two ways to supply a clip: record one, or pick one through the system content
 * chooser. Recording opens TakeVideoActivity with type 4103 and closes this screen. A picked
 * clip's URI goes straight to TakeVideoActivity.toResult, which copies it, opens ResultActivity
 * and then finishes this screen. Analytics page timing starts in onResume and ends in onPause.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melmezo.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 发动态：拍一段视频，或从相册选一段，之后都交给 ResultActivity 裁剪
 */
public class SelectVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the chooser; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("选择视频");
        findViewById(R.id.btnTake).setOnClickListener(this);
        findViewById(R.id.btnPick).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_select_video;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnTake) {
            Intent intent = new Intent(this, TakeVideoActivity.class);
            intent.putExtra("type", 4103);
            startActivity(intent);
            // Finishing here takes this screen off the back stack, so backing out of recording
            // does not return to it.
            finish();
        } else if (v.getId() == R.id.btnPick) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored and the screen stays open; toResult forwards this screen's
        // own intent extras, so no type is added on this path.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            TakeVideoActivity.toResult(this, data.getData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SelectVideoActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SelectVideoActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
