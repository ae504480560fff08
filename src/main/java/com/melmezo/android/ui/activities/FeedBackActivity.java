/*
 * Collects feedback text, a phone number and an optional picture, and sends them through
 * FeedBackPresenter. Picking a picture only stores and previews it. On send, a picture is uploaded
 * first through FilePresenter and onUploadSuccess then sends the feedback with the returned path;
 * without a picture the feedback goes out at once with an empty path. A successful send shows a
 * toast and closes the screen.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melmezo.android.R;
import com.melmezo.android.entities.SimplePhotoEntity;
import com.melmezo.android.presenter.FeedBackPresenter;
import com.melmezo.android.presenter.FeedBackPresenterImp;
import com.melmezo.android.presenter.FilePresenter;
import com.melmezo.android.presenter.FilePresenterImp;
import com.melmezo.android.ui.views.mvpviews.FeedBackView;
import com.melmezo.android.ui.views.mvpviews.FileView;
import com.melmezo.android.utils.PermissionUtil;
import com.melmezo.android.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements FileView, FeedBackView {

    private EditText etFeedBack;
    private ImageView ivAddPic;
    private SimplePhotoEntity mSimplePhotoEntity;
    private EditText etPhone;
    /**
     * The picked image; null until one is chosen, and that decides whether send uploads first.
     */
    private File imgFile;
    private FeedBackPresenter mFeedBackPresenter;
    private List<File> mFileList;
    private FilePresenter mFilePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_feed_back);
        mFilePresenter = new FilePresenterImp(this);
        mFeedBackPresenter = new FeedBackPresenterImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_feedback;
    }

    private void initialize() {
        mFileList = new ArrayList<>();
        etFeedBack = (EditText) findViewById(R.id.etFeedBack);
        ivAddPic = (ImageView) findViewById(R.id.ivAddPic);
        etPhone = (EditText) findViewById(R.id.etPhone);
        ivAddPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens here only when requestFileWrite returns true; a later grant for
                // request code 2 opens it from onRequestPermissionsResult.
                if (PermissionUtil.requestFileWrite(FeedBackActivity.this)) {
                    final MultiImageSelector create = MultiImageSelector.create(FeedBackActivity.this);
                    create.showCamera(true);
                    create.count(1);
                    create.single();
                    create.start(getActivity(), 10003);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // An empty grantResults counts as a refusal and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final MultiImageSelector create = MultiImageSelector.create(this);
                    create.showCamera(true);
                    create.count(1);
                    create.single();
                    create.start(getActivity(), 10003);
                } else {
                    ToastUtil.showToast(this, "请给予权限，不然无法打开相机");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feed_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            // With a picture, the upload runs first and onUploadSuccess sends the feedback.
            // Without one, the feedback is sent now with an empty picture path.
            if (imgFile != null) {
                mFileList.clear();
                mFileList.add(imgFile);
                mFilePresenter.upload(mFileList, false);
            } else
                mFeedBackPresenter.sendFeedBack("", etFeedBack.getText().toString(), etPhone.getText().toString());
        }
        return true;
    }

    @Override
    public void onSuccess() {
        ToastUtil.showToast(getApplicationContext(), R.string.toast_feed_back_success);
        finish();
    }

    @Override
    public void onUploadSuccess(String path, String video_path) {
        // The text fields are read when the upload finishes, so edits made while it runs are
        // included.
        mFeedBackPresenter.sendFeedBack(path, etFeedBack.getText().toString(), etPhone.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new pick replaces any earlier one; only the first selected path is used, and it is
        // previewed in the add button.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            imgFile = new File(paths.get(0));
            Glide.with(this).load(imgFile).centerCrop().into(ivAddPic);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(FeedBackActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FeedBackActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
