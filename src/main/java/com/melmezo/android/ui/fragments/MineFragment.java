/*
 * Shows a user profile page with avatar, nickname, counts of works, follows and fans, and an
 * unread-message badge, and routes taps to the related screens. initialize binds the views,
 * creates three presenters and at once asks for user info and unread messages, whose answers
 * arrive in onSuccess(UserEntity) and getUnReadMesg. An avatar change runs from the image picker
 * through an EventBus event of type 10003 to a file upload, and onUploadSuccess then saves the new
 * path through the edit presenter. Other EventBus events trigger profile and badge refreshes. The
 * current UserEntity is saved and restored with the fragment state.
 */
package com.melmezo.android.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.EditPresenter;
import com.melmezo.android.presenter.EditPresenterImp;
import com.melmezo.android.presenter.FilePresenter;
import com.melmezo.android.presenter.FilePresenterImp;
import com.melmezo.android.presenter.MineFragmentPresenter;
import com.melmezo.android.presenter.MineFragmentPresenterImp;
import com.melmezo.android.ui.activities.EasySettingActivity;
import com.melmezo.android.ui.activities.FavouriteActivity;
import com.melmezo.android.ui.activities.MessageClassifyActivity;
import com.melmezo.android.ui.activities.MyFollowsActivity;
import com.melmezo.android.ui.activities.MySaveActivity;
import com.melmezo.android.ui.activities.TestActivity;
import com.melmezo.android.ui.activities.WorksActivity;
import com.melmezo.android.ui.views.custom.BadgerTextView;
import com.melmezo.android.ui.views.mvpviews.EditView;
import com.melmezo.android.ui.views.mvpviews.FileView;
import com.melmezo.android.ui.views.mvpviews.MineFragmentView;
import com.melmezo.android.utils.CircleTransform;
import com.melmezo.android.utils.PermissionUtil;
import com.melmezo.android.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class MineFragment extends StatedFragment implements MineFragmentView, FileView, View.OnClickListener, EditView {

    private ImageView ivAvatar;
    private ImageView ivV;
    private RelativeLayout rlHeader;
    private TextView tvNickName;
    private TextView tvEdit;
    private TextView tvWork;
    private TextView tvWorks;
    private LinearLayout llWorks;
    private TextView tvFan;
    private TextView tvFans;
    private LinearLayout llFans;
    private TextView tvFocu;
    private TextView tvFocus;
    private LinearLayout llFocus;
    private LinearLayout llInfo;
    private TextView tvCollect;
    private TextView tvMessage;
    private TextView tvTouGao;

    private TextView tvMyDownload;

    /**
     * Starts as an empty UserEntity from initialize so clicks and uploads have an object before
     * the server reply; it is replaced only by a non-null reply or by restored state.
     */
    private UserEntity mUserEntity;

    /**
     * Latest unread-message summary; it stays null until getUnReadMesg receives one, and until
     * then the message entry shows a toast instead of opening.
     */
    private MailEntity message;

    private BadgerTextView tvMessageDot;

    private MineFragmentPresenter mPresenter;
    private EditPresenter mEditPresenter;
    private FilePresenter mFilePresenter;

    /**
     * Reused holder for the file list passed to the upload presenter.
     */
    private List<File> mFileList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.layout_draw, container, false);
        initialize(rootView);
        initLisener();
        return rootView;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Keeps the loaded profile across a state save; the key must match the one read in
        // onRestoreState.
        outState.putSerializable("UserEntity",mUserEntity);
    }


    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // The restored entity replaces the default one and is drawn straight away.
        mUserEntity = (UserEntity) savedInstanceState.getSerializable("UserEntity");
        fillUI();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, but events only act once mPresenter exists, which happens later in
        // onCreateView through initialize.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Main-thread EventBus handler. The type checks exclude each other, while the position check
     * runs in addition, so a single event can refresh both the profile and the unread count. The
     * type 4136 is the same number used as the request code when opening the edit screen.
     */
    public void onEventMainThread(QueryEvent event) {
        // Skips every event until initialize has created the presenters; mFileList is created just
        // before them, so the upload branch finds it ready.
        if (mPresenter != null) {
            // The list is emptied before the new file is added, so exactly one file, the one
            // carried by the event, is uploaded each time.
            if (event.type == 10003) {
                //修改头像重新上传
                mFileList.clear();
                mFileList.add(event.file);
                mFilePresenter.upload(mFileList, false);
            } else if (event.type == 4136) {
                mPresenter.getUserInfo();
            } else if (event.type == 4099) {
                mPresenter.getUserInfo();
            }
            // Reloads the badge count independently of the type branches above.
            if (event.position == 4099) {
                //更新个人中心未读消息
                mPresenter.getUnReadMessage();
            }

        }
    }

    private void initLisener() {
        ivAvatar.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvWork.setOnClickListener(this);
        tvWorks.setOnClickListener(this);
        tvFan.setOnClickListener(this);
        tvFans.setOnClickListener(this);
        tvFocu.setOnClickListener(this);
        tvFocus.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        tvTouGao.setOnClickListener(this);
        tvMyDownload.setOnClickListener(this);
    }

    private void initialize(View view) {
        {

            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            ivV = (ImageView) view.findViewById(R.id.ivV);

            rlHeader = (RelativeLayout) view.findViewById(R.id.rlHeader);

            tvNickName = (TextView) view.findViewById(R.id.tvNickName);
            tvEdit = (TextView) view.findViewById(R.id.tvEdit);

            tvWork = (TextView) view.findViewById(R.id.tvWork);
            tvWorks = (TextView) view.findViewById(R.id.tvWorks);
            tvWorks = (TextView) view.findViewById(R.id.tvWorks);
            llWorks = (LinearLayout) view.findViewById(R.id.llWorks);

            tvFan = (TextView) view.findViewById(R.id.tvFan);
            tvFans = (TextView) view.findViewById(R.id.tvFans);
            tvFans = (TextView) view.findViewById(R.id.tvFans);
            llFans = (LinearLayout) view.findViewById(R.id.llFans);

            tvFocu = (TextView) view.findViewById(R.id.tvFocu);
            tvFocus = (TextView) view.findViewById(R.id.tvFocus);
            tvFocus = (TextView) view.findViewById(R.id.tvFocus);
            llFocus = (LinearLayout) view.findViewById(R.id.llFocus);

            llInfo = (LinearLayout) view.findViewById(R.id.llInfo);

            tvCollect = (TextView) view.findViewById(R.id.tvCollect);
            tvMessage = (TextView) view.findViewById(R.id.tvMessage);

            tvMessageDot = (BadgerTextView) view.findViewById(R.id.tvMessageDot);

            tvTouGao = (TextView) view.findViewById(R.id.tvTouGao);
            tvMyDownload = (TextView) view.findViewById(R.id.tvMyDownload);
        }

        // These objects are created before the requests below, so callbacks that come back find
        // them ready.
        mUserEntity = new UserEntity();
        mFileList = new ArrayList<>();
        mPresenter = new MineFragmentPresenterImp(this);
        mEditPresenter = new EditPresenterImp(this);
        mFilePresenter = new FilePresenterImp(this);
        // Both requests fire on every view creation; their results come back through
        // onSuccess(UserEntity) and getUnReadMesg.
        mPresenter.getUserInfo();
        mPresenter.getUnReadMessage();
    }

    @Override
    public void onSuccess(UserEntity entity) {
        // A null reply keeps the previous profile and leaves the views unchanged.
        if (entity != null) {
            mUserEntity = entity;
            fillUI();
        }
    }

    @Override
    public void getUnReadMesg(MailEntity entity) {
        if (entity != null) {
            message = entity;
            // The badge shows for any positive total: 3 unread shows it, 0 hides it. A null entity
            // leaves both the badge and the stored summary as they were.
            if (entity.sum_count > 0) {
                tvMessageDot.showBadger(true);
            } else {
                tvMessageDot.showBadger(false);
            }
        }
    }

    /**
     * Draws the profile fields from mUserEntity; the avatar step is skipped when avatar is null,
     * keeping the current image.
     */
    private void fillUI() {
        if (mUserEntity.avatar != null) {
            // A value starting with "http" is loaded as is; anything else, such as "u/12.jpg", is
            // treated as relative and prefixed with the fixed media base, then cropped to a
            // circle.
            Glide.with(this).load(mUserEntity.avatar.startsWith("http") ? mUserEntity.avatar : "http://media.example/" + mUserEntity.avatar)
                    .bitmapTransform(new CircleTransform(getActivity())).into(ivAvatar);
        }
        tvNickName.setText(mUserEntity.nickname);
        tvWorks.setText(mUserEntity.videosCount);
        tvFocus.setText(mUserEntity.concern_count);
        tvFans.setText(mUserEntity.fans_count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAvatar:
                // When requestFileWrite returns true the picker opens at once; otherwise it does
                // not open here, and onRequestPermissionsResult opens it for request code 1 once
                // permission is granted.
                if (PermissionUtil.requestFileWrite(this)) {
                    MultiImageSelector selector = MultiImageSelector.create(getActivity());
                    selector.showCamera(true);
                    selector.count(1);
                    // Camera allowed, at most one picture, single-choice mode; 10003 is the same
                    // number the EventBus handler checks as the upload event type.
                    selector.single();
                    selector.start(getActivity(), 10003);
                }
                break;
            case R.id.tvEdit:
                // The request code 4136 is also an event type that reloads the profile in
                // onEventMainThread.
                startActivityForResult(new Intent(getActivity(), EasySettingActivity.class), 4136);
                break;
            // A label and its count view share a case, so either one opens the same screen.
            case R.id.tvWorks:
            case R.id.tvWork:
                if (mUserEntity != null) {
                    Intent intent = new Intent(getActivity(), WorksActivity.class);
                    intent.putExtra("USER_ID", mUserEntity.user_id);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), "您的网络不是很好哦");
                }
                break;
            case R.id.tvFans:
            case R.id.tvFan:
                if (mUserEntity != null) {
                    Intent intent = new Intent(getActivity(), MyFollowsActivity.class);
                    // Fans and follows open the same activity and differ only by the ACTION extra,
                    // 4134 here and 4133 below; the user id key is lowercase here but uppercase
                    // for works and favourites.
                    intent.putExtra("ACTION", 4134);
                    intent.putExtra("user_id", mUserEntity.user_id);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), "您的网络不是很好哦");
                }
                break;
            case R.id.tvFocus:
            case R.id.tvFocu:
                if (mUserEntity != null) {
                    Intent intent = new Intent(getActivity(), MyFollowsActivity.class);
                    intent.putExtra("ACTION", 4133);
                    intent.putExtra("user_id", mUserEntity.user_id);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), "您的网络不是很好哦");
                }
                break;
            case R.id.tvCollect:
                if (mUserEntity != null) {
                    Intent intent = new Intent(getActivity(), FavouriteActivity.class);
                    intent.putExtra("USER_ID", mUserEntity.user_id);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), "您的网络不是很好哦");
                }
                break;
            case R.id.tvMessage:
                // Passes the stored unread summary on to the message screen.
                if (message != null) {
                    Intent intent = new Intent(getActivity(), MessageClassifyActivity.class);
                    intent.putExtra(MailEntity.class.getSimpleName(), message);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), "您的网络不是很好哦");
                }
                break;
            case R.id.tvTouGao:
                startActivity(new Intent(getActivity(), TestActivity.class));
                break;
            case R.id.tvMyDownload:
                startActivity(new Intent(getActivity(), MySaveActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles only request code 1. A grant repeats the avatar picker setup from onClick, while
        // a denial, or an empty result array as for a cancelled request, shows a toast.
        if (requestCode == 1) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                MultiImageSelector selector = MultiImageSelector.create(getActivity());
                selector.showCamera(true);
                selector.count(1);
                selector.single();
                selector.start(getActivity(), 10003);
            } else {
                // Permission Denied
                ToastUtil.showToast(getActivity(), "请给予权限，不然无法获取图片");
            }
        }
    }

    @Override
    public void onSuccess() {
        ToastUtil.showToast(getActivity(), "头像修改成功");
    }


    @Override
    public void onUploadSuccess(String path, String video_path) {
        mEditPresenter.modifyInformation(path, mUserEntity.website, mUserEntity.nickname, mUserEntity.desc, mUserEntity.sex);
        Glide.with(this).load(path.startsWith("http:") ? path : "http://media.example/" + path)
                .transform(new CircleTransform(getActivity()))
                .placeholder(R.mipmap.ic_default_header)
                .into(ivAvatar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same class name so the analytics pair matches up.
        MobclickAgent.onPageStart(MineFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MineFragment.class.getSimpleName());
    }

}
