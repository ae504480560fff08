/*
 * Non-cancelable dialog in which the user confirms a nickname and avatar. setEntity supplies the
 * current UserEntity, whose avatar and nickname prefill the view; tapping the photo opens a
 * single-image picker, and a QueryEvent of type 10003 carrying a file starts an upload through
 * FilePresenterImp, whose onUploadSuccess keeps the returned path. Confirm sends the profile
 * through EditPresenterImp, and its onSuccess marks the user logged in, broadcasts
 * "LOGIN_SUCCESS", opens FocusActivity and closes both the host activity and the dialog.
 */
package com.melmezo.android.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melmezo.android.ui.activities.FocusActivity;
import com.melmezo.android.ui.views.mvpviews.EditView;
import com.melmezo.android.ui.views.mvpviews.FileView;
import com.melmezo.android.utils.CircleTransform;
import com.melmezo.android.utils.DeviceUtil;
import com.melmezo.android.utils.PermissionUtil;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class CompleteInfoFragment extends DialogFragment implements View.OnClickListener, EditView, FileView {
    private EditPresenter mEditPresenter;
    private FilePresenter mFilePresenter;
    private View rootView;
    private EditText etNickName;
    private TextView tvConfirm;
    private ImageView ivPhoto;
    /**
     * Held in a static field, so the entity and any uploaded avatar path stay on this object
     * between shows unless overwritten.
     */
    private static CompleteInfoFragment mFragment;
    private List<File> mFileList;
    private UserEntity mUserEntity;
    private String avatar;


    /**
     * Returns the cached instance, creating it on the first call; later calls return that same
     * object, so callers share one dialog and its state.
     */
    public static CompleteInfoFragment getInstance() {
        if (mFragment == null) {
            synchronized (CompleteInfoFragment.class) {
                mFragment = new CompleteInfoFragment();
            }
        }
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_center);
        // Registration lasts until onDestroy; onEventMainThread receives QueryEvents only in that
        // span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only type 10003 is handled, the same number used as the image selector's request code. The
     * list is cleared first so each upload sends just the newest file; mFileList exists only after
     * onCreateView, so the event must come after the view is built.
     */
    public void onEventMainThread(final QueryEvent event) {
        if (event.type == 10003) {
            mFileList.clear();
            mFileList.add(event.file);
            mFilePresenter.upload(mFileList, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fg_complete, container, false);
        initialize(rootView);
        fillUi();
        return rootView;
    }

    /**
     * Must be called before the view is created so fillUi can prefill, and before confirm, which
     * reads this entity's fields without a null check.
     */
    public void setEntity(UserEntity entity) {
        mUserEntity = entity;
    }

    private void fillUi() {
        if (mUserEntity != null) {
            Log.d("====================", "=====avatar======" + mUserEntity.avatar);
            // An avatar starting with "http" is loaded as is; any other value, such as
            // "img/a.jpg", is treated as a relative path and prefixed with the app's fixed host.
            // avatar must be non-null or startsWith throws.
            Glide.with(getActivity().getApplicationContext()).load(mUserEntity.avatar.startsWith("http") ? mUserEntity.avatar : "http://app.example/" + mUserEntity.avatar).transform(new CircleTransform(getActivity())).placeholder(R.mipmap.ic_default_header).into(ivPhoto);
            etNickName.setText(mUserEntity.nickname);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width example: a 1080 px screen with space_xl of 30 px gives 1080 − 30 × 4 = 960 px; the
        // height keeps the window's current attribute value.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置宽度
        getDialog().getWindow().setLayout(dm.widthPixels - DeviceUtil.getDimentionFromResource(getActivity(), R.dimen.space_xl) * 4, getDialog().getWindow().getAttributes().height);
        //屏蔽返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back key event, and with outside touches disabled
                // below, the user cannot close the dialog by back or tapping outside; dismiss in
                // onSuccess closes it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        getDialog().setCanceledOnTouchOutside(false);
    }


    private void initialize(View view) {
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        etNickName = (EditText) view.findViewById(R.id.etNickName);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        ivPhoto.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        mEditPresenter = new EditPresenterImp(this);
        mFilePresenter = new FilePresenterImp(this);
        mFileList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ivTakePhoto:
            case R.id.ivPhoto:
                // The picker opens only when requestFileWrite returns true. It is started from the
                // host activity with request code 10003, one image and camera allowed;
                // onActivityResult here only calls super, so in this class the chosen file is
                // handled only in onEventMainThread.
                if (PermissionUtil.requestFileWrite(this)) {
                    MultiImageSelector selector = MultiImageSelector.create(getActivity());
                    selector.showCamera(true);
                    selector.count(1);
                    selector.single();
                    selector.start(getActivity(), 10003);
                }
                break;
            case R.id.tvConfirm:
                // avatar is set only by a finished upload, so an empty value means no new photo
                // and the entity's current avatar is resent. website, desc and sex are passed
                // through unchanged; only the nickname comes from the field.
                if (StringUtils.isEmpty(avatar)) {
                    mEditPresenter.modifyInformation(mUserEntity.avatar, mUserEntity.website, etNickName.getText().toString(), mUserEntity.desc, mUserEntity.sex);
                } else {
                    mEditPresenter.modifyInformation(avatar, mUserEntity.website, etNickName.getText().toString(), mUserEntity.desc, mUserEntity.sex);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String message, int code) {
        // The error code is ignored; only the message is shown.
        ToastUtil.showToast(getActivity().getApplicationContext(), message);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onSuccess() {
        ToastUtil.showToast(getActivity().getApplicationContext(), R.string.toast_mod_personal_success);
        startActivity(new Intent(getActivity(), FocusActivity.class));
        QueryEvent event = new QueryEvent();
        // Login is stored before the event is posted, so LOGIN_SUCCESS handlers that read PrefUtil
        // see the logged-in state.
        PrefUtil.getInstance(getActivity().getApplicationContext()).setLogin();
        event.text = "LOGIN_SUCCESS";
        EventBus.getDefault().post(event);
        getActivity().finish();
        dismiss();
    }

    @Override
    public void onUploadSuccess(String path, String video_path) {
        // Unlike fillUi, the returned path is always prefixed with the host without an "http"
        // check, and video_path is not used. The stored path replaces the entity's avatar when
        // confirm is tapped.
        avatar = path;
        Glide.with(getActivity()).load("http://app.example/" + path).transform(new CircleTransform(getActivity())).placeholder(R.mipmap.ic_default_header).into(ivPhoto);
    }
}
