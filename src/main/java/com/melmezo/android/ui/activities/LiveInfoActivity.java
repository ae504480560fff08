/*
 * The start form and the on-air panel live on one screen. Tapping the cover checks the file-write
 * permission and opens a one-image picker, and the picked file is previewed. Start uploads that
 * file through FilePresenter and creates the room from onUploadSuccess, or creates it at once with
 * an empty cover path when no file was picked. onSuccess swaps the form for the live panel, and
 * that panel's visibility is the only state onBackPressed uses to tell whether a live is on.
 * Close, from the button or from back, leaves the screen only through closeSuccess.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmezo.android.R;
import com.melmezo.android.entities.LiveEntity;
import com.melmezo.android.presenter.FilePresenter;
import com.melmezo.android.presenter.FilePresenterImp;
import com.melmezo.android.presenter.LiveInfoPresenter;
import com.melmezo.android.presenter.LiveInfoPresenterImp;
import com.melmezo.android.ui.views.mvpviews.FileView;
import com.melmezo.android.ui.views.mvpviews.LiveInfoView;
import com.melmezo.android.utils.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 开始直播: a cover (uploaded first), a title and a location open a room of the user's, and the screen then shows
 * the live as on. Nothing is streamed: the camera and the streaming service are not part of this app. 结束直播
 * (or back while the live is on) closes the room and the screen.
 */
public class LiveInfoActivity extends BaseActivity implements LiveInfoView, FileView {
    private ImageView ivCover;
    private EditText etTitle;
    private EditText etAddress;
    private View llForm;
    private View llLive;
    private TextView tvLive;
    /**
     * Picked cover; without one, create is called with no cover path.
     */
    private File coverFile;
    private LiveInfoPresenter mPresenter;
    private FilePresenter mFilePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_live_start);
        // Two presenters share this activity as their view: one for the room and one for the cover
        // upload.
        mPresenter = new LiveInfoPresenterImp(this);
        mFilePresenter = new FilePresenterImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_live_info;
    }

    private void initialize() {
        ivCover = (ImageView) findViewById(R.id.ivCover);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etAddress = (EditText) findViewById(R.id.etAddress);
        llForm = findViewById(R.id.llForm);
        llLive = findViewById(R.id.llLive);
        tvLive = (TextView) findViewById(R.id.tvLive);
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission the picker opens from onRequestPermissionsResult.
                if (PermissionUtil.requestFileWrite(LiveInfoActivity.this))
                    pickCover();
            }
        });
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a cover: upload it, then create from onUploadSuccess.
                if (coverFile != null)
                    mFilePresenter.upload(Collections.singletonList(coverFile), false);
                else
                    mPresenter.create("", etTitle.getText().toString(), etAddress.getText().toString());
            }
        });
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only asks the presenter to close; the screen stays open until closeSuccess
                // finishes it.
                mPresenter.close();
            }
        });
    }

    private void pickCover() {
        MultiImageSelector create = MultiImageSelector.create(this);
        create.showCamera(true);
        create.count(1);
        // count(1) with single() limits the picker to one image, and showCamera lets it offer the
        // camera as well.
        create.single();
        // 10003 is the request code that onActivityResult checks for.
        create.start(getActivity(), 10003);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant opens the picker; a refusal does nothing, so no cover is picked.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            pickCover();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code and leaves any earlier cover in place.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            // "select_result" holds the chosen paths; with a count of 1 only the first entry is
            // used.
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            coverFile = new File(paths.get(0));
            // Only a preview: the file itself is uploaded when start is tapped.
            Glide.with(this).load(coverFile).centerCrop().into(ivCover);
        }
    }

    @Override
    public void onUploadSuccess(String path, String video_path) {
        // The title and address are read when the upload finishes, not when start was tapped, so
        // edits made during the upload are the ones sent.
        mPresenter.create(path, etTitle.getText().toString(), etAddress.getText().toString());
    }

    @Override
    public void onSuccess(LiveEntity entity) {
        llForm.setVisibility(View.GONE);
        llLive.setVisibility(View.VISIBLE);
        // The room's description fills the placeholder in text_live_on.
        tvLive.setText(getString(R.string.text_live_on, entity.description));
    }

    @Override
    public void closeSuccess() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the live is on, back ends it as 结束直播 does; closeSuccess then finishes the screen.
        if (llLive.getVisibility() == View.VISIBLE)
            mPresenter.close();
        else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LiveInfoActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LiveInfoActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
