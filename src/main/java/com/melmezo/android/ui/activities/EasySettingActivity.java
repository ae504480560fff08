/*
 * Lets the user edit profile fields and replace the avatar, then saves them through EditPresenter.
 * User info read from the presenter fills the fields on start. Picking an image runs the selector,
 * uploads the file through FilePresenter and keeps the returned server path in avatar. Saving
 * sends avatar with the website, nickname and description; a successful save posts a QueryEvent,
 * sets RESULT_OK and closes the screen.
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
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.EditPresenter;
import com.melmezo.android.presenter.EditPresenterImp;
import com.melmezo.android.presenter.FilePresenter;
import com.melmezo.android.presenter.FilePresenterImp;
import com.melmezo.android.ui.views.mvpviews.EditView;
import com.melmezo.android.ui.views.mvpviews.FileView;
import com.melmezo.android.utils.CircleTransform;
import com.melmezo.android.utils.PermissionUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 个人资料编辑
 */
public class EasySettingActivity extends BaseActivity implements EditView, FileView,
        View.OnClickListener {

    private EditPresenter mEditPresenter;
    private TextView tvCompile;
    private EditText etNickName;
    private EditText tvDescribe;
    private ImageView ivAvatar;
    /**
     * Profile read once in initialize; when it is null, fillUI leaves every field blank.
     */
    private UserEntity mEntity;


    private File imgFile;
    /**
     * One-element list reused for each avatar upload; it is cleared before the picked file is
     * added.
     */
    private List<File> mFileList;
    private FilePresenter mFilePresenter;
    /**
     * Server path from the last successful upload. It stays null until an image is uploaded and is
     * passed to modifyInformation as it stands.
     */
    private String avatar;
    private EditText tvWebSite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_easy_setting);
        initialize();
        initListener();
    }

    /**
     * The text fields get this listener too, but onClick only acts on the ivAvatar and tvCompile
     * ids.
     */
    private void initListener() {
        tvCompile.setOnClickListener(this);
        etNickName.setOnClickListener(this);
        tvDescribe.setOnClickListener(this);
        tvWebSite.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for 10003, the code the selector is started with, is handled;
        // the first path in select_result is uploaded as a single-file list.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            imgFile = new File(paths.get(0));
            mFileList.clear();
            mFileList.add(imgFile);
            mFilePresenter.upload(mFileList, false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_easy_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(EasySettingActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(EasySettingActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initialize() {
        mFileList = new ArrayList<>();
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvCompile = (TextView) findViewById(R.id.tvCompile);
        etNickName = (EditText) findViewById(R.id.etNickName);
        tvDescribe = (EditText) findViewById(R.id.tvDescribe);
        tvWebSite = (EditText) findViewById(R.id.tvWebSite);
        mEditPresenter = new EditPresenterImp(this);
        mFilePresenter = new FilePresenterImp(this);
        // Runs after the views are found, because fillUI writes into them.
        mEntity = mEditPresenter.getUserInfo();
        fillUI();
    }

    private void fillUI() {
        if (mEntity != null) {
            tvWebSite.setText(mEntity.website);
            etNickName.setText(mEntity.nickname);
            tvDescribe.setText(mEntity.desc);
            // Values starting with "http" (http: or https:) are loaded unchanged. Any other value is treated as a
            // path on the API host and prefixed with it.
            String url = mEntity.avatar.startsWith("http") ? mEntity.avatar : "http://api.courtside.example/" + mEntity.avatar;
            Glide.with(this).load(url).transform(new CircleTransform(this)).error(R.mipmap.ic_default_header).into(ivAvatar);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_easy_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // An empty nickname blocks saving with a toast; otherwise the last uploaded avatar
            // path, website, nickname and description are sent with a final argument of 0.
            if (StringUtils.isEmpty(etNickName.getText().toString())) {
                ToastUtil.showToast(this, R.string.username_null);
            } else
                mEditPresenter.modifyInformation(
                        avatar,
                        tvWebSite.getText().toString(),
                        etNickName.getText().toString(),
                        tvDescribe.getText().toString(),
                        0);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAvatar:
            case R.id.tvCompile:
                // The picker opens here only when requestFileWrite returns true;
                // onRequestPermissionsResult opens the same picker when request code 2 is granted.
                if (PermissionUtil.requestFileWrite(this)) {
                    // Allows one image with the camera shown, in single-select mode, and returns
                    // the result to onActivityResult under 10003.
                    final MultiImageSelector create = MultiImageSelector.create(this);
                    create.showCamera(true);
                    create.count(1);
                    create.single();
                    create.start(getActivity(), 10003);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // An empty grantResults, as when the request is interrupted, counts as a refusal
                // and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    final MultiImageSelector create = MultiImageSelector.create(this);
                    create.showCamera(true);
                    create.count(1);
                    create.single();
                    create.start(getActivity(), 10003);
                }else {
                    ToastUtil.showToast(this,"请给予权限，不然无法打开相机");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {
        ToastUtil.showToast(this, R.string.toast_mod_personal_success);
        final QueryEvent event = new QueryEvent();
        // QueryEvent subscribers on the default EventBus receive type 4136, and RESULT_OK tells
        // the caller that the profile was saved.
        event.type = 4136;
        EventBus.getDefault().post(event);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUploadSuccess(String path, String video_path) {
        // Only the server path is kept. The preview always adds the API host prefix, whereas
        // fillUI also accepts full http URLs.
        avatar = path;
        Glide.with(this).load("http://api.courtside.example/" + path).transform(new CircleTransform(this)).placeholder(R.mipmap.ic_default_header).into(ivAvatar);
    }
}
