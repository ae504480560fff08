/*
 * Final registration form. It takes the email, phone and verification code from the intent,
 * collects the password twice, a nickname and an optional avatar, and submits them through
 * RegisterPresenter. Tapping the avatar opens a single-image picker once file-write permission is
 * held. The chosen file is uploaded through FilePresenter, and the returned path is kept in avatar
 * for the register call. Presenter results arrive in onSuccess and onUploadSuccess; a registration
 * success opens FocusActivity.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.presenter.FilePresenter;
import com.melmezo.android.presenter.FilePresenterImp;
import com.melmezo.android.presenter.RegisterPresenter;
import com.melmezo.android.presenter.RegisterPresenterImp;
import com.melmezo.android.ui.views.mvpviews.FileView;
import com.melmezo.android.ui.views.mvpviews.RegisterView;
import com.melmezo.android.utils.CircleTransform;
import com.melmezo.android.utils.PermissionUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class Register3Activity extends BaseActivity implements View.OnClickListener, RegisterView, FileView {
    /**
     * Intent extra keys. Any of them may be absent, which leaves the matching field null.
     */
    public static String BUNDLE_DATA_PHONE = "BUNDLE_DATA_PHONE";
    public static String BUNDLE_DATA_CODE = "BUNDLE_DATA_CODE";
    public static String BUNDLE_DATA_EMAIL = "BUNDLE_DATA_EMAIL";
    private TextView tvSubmit;
    private EditText etPWd, etPWd2;
    private EditText etNickName;
    private RegisterPresenter mRegisterPresenter;
    private FilePresenter mFilePresenter;


    private String email;
    private String phone;
    private String code;

    private ImageView ivTakePhoto;
    private File imgFile;
    private List<File> mFileList;
    /**
     * Server path of the uploaded avatar. It stays null until onUploadSuccess runs and is passed
     * to register as it is.
     */
    private String avatar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.register1);

        email = getIntent().getStringExtra(BUNDLE_DATA_EMAIL);
        phone = getIntent().getStringExtra(BUNDLE_DATA_PHONE);
        code = getIntent().getStringExtra(BUNDLE_DATA_CODE);
        mRegisterPresenter = new RegisterPresenterImp(this);
        mFilePresenter = new FilePresenterImp(this);

        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_register3;
    }

    private void initialize() {
        mFileList = new ArrayList<>();
        etPWd = (EditText) findViewById(R.id.etPWd);
        etPWd2 = (EditText) findViewById(R.id.etPWd2);
        etNickName = (EditText) findViewById(R.id.etNickName);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        ivTakePhoto = (ImageView) findViewById(R.id.ivTakePhoto);
        ivTakePhoto.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void setText(String string) {

    }

    @Override
    public void onSuccess(int resId) {
        // Every result id is shown as a toast. Only the registration success string sets
        // RESULT_OK, opens FocusActivity and closes this screen; any other id leaves the form open
        // for another try.
        ToastUtil.showToast(getApplicationContext(), resId);
        if (resId == R.string.toast_register_success) {
            setResult(RESULT_OK);
            startActivity(new Intent(this, FocusActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(Register3Activity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(Register3Activity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10003 matches the request code given to the picker in both launch paths. A cancelled
        // pick returns another result code, and nothing is uploaded.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            List<String> path = data.getStringArrayListExtra("select_result");
            // The picker runs in single mode with a count of one, so only the first path is used.
            // The list is cleared so only that file is uploaded.
            imgFile = new File(path.get(0));
            mFileList.clear();
            mFileList.add(imgFile);
            mFilePresenter.upload(mFileList, false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                // Mismatched passwords stop here with a toast. Two empty fields count as equal and
                // go on to the presenter.
                if (!etPWd.getText().toString().equals(etPWd2.getText().toString())) {
                    ToastUtil.showToast(this, R.string.vaild_confirm_error);
                    break;
                }
                // An empty code selects the email route, with the email as the account and an
                // empty code argument. Otherwise the phone number and code are sent.
                if (StringUtils.isEmpty(code)) {
                    mRegisterPresenter.register(email, etPWd.getText().toString(), etNickName.getText().toString(), avatar, "", 0);
                } else {
                    mRegisterPresenter.register(phone, etPWd.getText().toString(), etNickName.getText().toString(), avatar, code, 0);
                }
                break;
            case R.id.ivTakePhoto:
                // The picker opens here only when requestFileWrite returns true; otherwise the
                // grant branch of onRequestPermissionsResult can open it.
                if (PermissionUtil.requestFileWrite(this)) {
                    MultiImageSelector selector = MultiImageSelector.create(this);
                    selector.showCamera(true);
                    selector.count(1);
                    selector.single();
                    selector.start(getActivity(), 10003); // image selection requestCode
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same picker setup as the avatar click, so both paths return under 10003. A
                    // refusal only shows a toast.
                    MultiImageSelector selector = MultiImageSelector.create(this);
                    selector.showCamera(true);
                    selector.count(1);
                    selector.single();
                    selector.start(getActivity(), 10003); // image selection requestCode
                } else {
                    ToastUtil.showToast(this, "请给予权限，不然无法打开相机");
                }
                break;
            }
        }
    }

    @Override
    public void onUploadSuccess(String image, String video_path) {
        // The relative path is kept for the register call, while the preview loads it under the
        // base address, cropped to a circle by CircleTransform.
        avatar = image;

        Glide.with(this)
                .load("http://app.example/" + image)
                .transform(new CircleTransform(Register3Activity.this))
                .into(ivTakePhoto);
    }
}
