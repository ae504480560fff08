/*
 * Shows a user's profile and adapts it to whether that user is the logged-in one stored by
 * PrefUtil. PersonalPresenter loads the profile from the USER_ID and USER_NAME intent extras,
 * delivers it to onSuccess(UserEntity), and fillUI renders it. For other users fillUI also
 * requests recommendations, which getRecommendUser and fillHide draw into numbered slots of the
 * panel that tvDown toggles. Follow actions go through the presenter and return via onFocus. On
 * the own profile a tapped avatar is picked, uploaded by FilePresenter and saved by EditPresenter,
 * ending in the toast of onSuccess().
 */
package com.melmezo.android.ui.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.SimplePhotoEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.EditPresenter;
import com.melmezo.android.presenter.EditPresenterImp;
import com.melmezo.android.presenter.FilePresenter;
import com.melmezo.android.presenter.FilePresenterImp;
import com.melmezo.android.presenter.PersonalPresenter;
import com.melmezo.android.presenter.PersonalPresenterImp;
import com.melmezo.android.presenter.PhotoPresenter;
import com.melmezo.android.ui.views.mvpviews.EditView;
import com.melmezo.android.ui.views.mvpviews.FileView;
import com.melmezo.android.ui.views.mvpviews.PersonalView;
import com.melmezo.android.utils.CircleTransform;
import com.melmezo.android.utils.PermissionUtil;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class MineActivity extends BaseActivity implements PersonalView, FileView, EditView, View.OnClickListener {

    private ImageView ivAvatar;
    private ImageView ivV;
    private TextView tvUserName;
    private TextView tvFans;
    private TextView tvFocus;
    private TextView tvWorks;
    private TextView tvFocusHead;
    private Button btMod;
    private TextView tvDown;
    private LinearLayout llHide;
    private TextView tvFocu;

    public static int type;
    private TextView tvFan;
    private LinearLayout llFocus;
    /**
     * Loop counter kept as a field and shared by getRecommendUser and fillHide.
     */
    private int index;
    private TextView tvWebSite;
    private TextView tvDes;

    private List<String> titles;
    private Drawable draw_add;
    private Drawable draw_gou;
    private Drawable draw_down;
    private Drawable draw_up;
    /**
     * Set only by the header follow button, so that onFocus reloads the profile after that follow
     * but not after follows from recommendation slots.
     */
    private boolean reloadAfterHeaderFollow = false;
    private EditPresenter mEditPresenter;
    private RelativeLayout rlNotice;
    /**
     * Starts true, so the first tap on the description expands it.
     */
    private boolean descriptionCollapsed=true;
    private SimplePhotoEntity mSimplePhotoEntity;
    private LinearLayout llv;
    private File imgFile;
    /**
     * Reused for each avatar upload and cleared before it, so it holds only the picked image.
     */
    private List<File> mFileList;
    /**
     * An empty placeholder from initialize() until onSuccess or a return from the settings screen
     * replaces it.
     */
    private UserEntity mUserEntity;
    private String id;
    private String nickname;
    private List<UserEntity> mRecommends;
    private PersonalPresenter mPresenter;
    private FilePresenter mFilePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_personal);
        // The id and nickname are read before initialize() because it passes both to
        // PersonalPresenter and immediately calls getUserInfo().
        id = getIntent().getStringExtra("USER_ID");
        QueryEvent queryEvent = new QueryEvent();
        queryEvent.text = id;
        queryEvent.position = 4100;
        // Posts the requested id with position 4100; onSuccess later posts the same position with
        // the id the server returned.
        EventBus.getDefault().post(queryEvent);
        nickname = getIntent().getStringExtra("USER_NAME");
        initialize();
        initListener();

    }

    /**
     * Registers the fixed header views only. fillHide attaches the recommendation follow buttons
     * as it fills their slots, and fillUI gives the website link its own listener.
     */
    private void initListener() {
        ivAvatar.setOnClickListener(this);
        btMod.setOnClickListener(this);
        tvFocusHead.setOnClickListener(this);
        tvDown.setOnClickListener(this);

        tvFans.setOnClickListener(this);
        tvFocus.setOnClickListener(this);
        tvFan.setOnClickListener(this);
        tvFocu.setOnClickListener(this);
        tvDes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivAvatar:
                // Avatar taps do nothing until a user id is known. Comparing it with the logged-in
                // id picks the branch: the own profile opens a one-image picker with camera under
                // request code 10003, and any other profile opens an avatar preview.
                if(!StringUtils.isEmpty(mUserEntity.user_id)) {
                    if (PrefUtil.getInstance(getApplicationContext()).getUserInfo().user_id.equals(mUserEntity.user_id)) {
                        // The picker opens here only when requestFileWrite returns true; otherwise
                        // onRequestPermissionsResult opens the same picker when request code 2
                        // comes back granted.
                        if (PermissionUtil.requestFileWrite(this)) {
                            MultiImageSelector selector = MultiImageSelector.create(this);
                            selector.showCamera(true);
                            selector.count(1);
                            selector.single();
                            selector.start(getActivity(), 10003);
                            return;
                        }
                    } else {
                        if (mUserEntity.avatar != null) {
                            // Relative avatar paths get the fixed server prefix, and any value
                            // starting with http, https included, is used as is; a stored a/b.jpg
                            // becomes the prefix plus a/b.jpg.
                            PhotoPresenter.getInstance().startPreview(this, mUserEntity.avatar.startsWith("http") ? mUserEntity.avatar : "http://app.sportsclips.example/" + mUserEntity.avatar);
                        }
                    }
                }
                break;
            case R.id.tvDescribe:
                // Switches between full text and the collapsed form, which has an end ellipsis and
                // at most 2 lines.
                if (descriptionCollapsed) {

                    descriptionCollapsed = false;
                    tvDes.setEllipsize(null);
                    // descriptionCollapsed is false at this point, so this turns single-line mode off.
                    tvDes.setSingleLine(descriptionCollapsed);
                } else {
                    descriptionCollapsed = true;
                    tvDes.setEllipsize(TextUtils.TruncateAt.END);
                    tvDes.setMaxLines(2);
                }

                break;
            // Both fan views open the list with ACTION 4134 and the shown user's id; both follow
            // views below use 4133.
            case R.id.tvFans:
            case R.id.tvFan:
                Intent intent = new Intent(this, MyFollowsActivity.class);
                intent.putExtra("ACTION", 4134);
                intent.putExtra("user_id", mUserEntity.user_id);
                startActivity(intent);
                break;
            case R.id.tvFocus:
            case R.id.tvFocu:

                Intent intent2 = new Intent(this, MyFollowsActivity.class);
                intent2.putExtra("ACTION", 4133);
                intent2.putExtra("user_id", mUserEntity.user_id);
                startActivity(intent2);
                break;
            case R.id.btMod:
                // Request code 4136 makes onActivityResult reload the profile from PrefUtil when
                // the settings screen closes, whatever its result code.
                Intent modIntent = new Intent(getActivity(), EasySettingActivity.class);
                startActivityForResult(modIntent, 4136);
                break;

            case R.id.tvFocusHead:
                reloadAfterHeaderFollow = true;
                mPresenter.focus();
                break;
            case R.id.tvDown:
                // With no recommendations loaded the panel keeps its state and only a toast
                // appears.
                if (mRecommends.size() < 1) {
                    ToastUtil.showToast(this, R.string.text_no_recommend);
                    break;
                }
                // The selected state records whether the panel is open. When open, the arrow
                // rotates from 180 back to 0 degrees over 500 ms and the panel hides; when closed,
                // it rotates from 0 to 180 and the panel shows. The state flips after either
                // branch.
                if (v.isSelected()) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(tvDown, "rotationX", 180, 0);
                    animator.setDuration(500);
                    animator.start();
                    llHide.setVisibility(View.GONE);
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(tvDown, "rotationX", 0f, 180f);
                    animator.setDuration(500);
                    animator.start();
                    llHide.setVisibility(View.VISIBLE);
                }

                v.setSelected(!v.isSelected());
                break;
            case R.id.tvHideFocus0:
                // Slot n's follow button follows the nth recommendation; fillHide sets this
                // listener only on slots it filled.
                mPresenter.focus(mRecommends.get(0).user_id);
                break;
            case R.id.tvHideFocus1:
                mPresenter.focus(mRecommends.get(1).user_id);
                break;
            case R.id.tvHideFocus2:
                mPresenter.focus(mRecommends.get(2).user_id);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MultiImageSelector selector = MultiImageSelector.create(this);
                selector.showCamera(true);
                selector.count(1);
                selector.single();
                selector.start(getActivity(), 10003);
            } else {
                ToastUtil.showToast(this, "\u8bf7\u7ed9\u4e88\u6743\u9650\uff0c\u4e0d\u7136\u65e0\u6cd5\u83b7\u53d6\u56fe\u7247");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its paths under select_result and only the first is used. mFileList
        // is cleared so the upload carries just this file, and onUploadSuccess continues the flow.
        if (requestCode == 10003) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> list;
                list = data.getStringArrayListExtra("select_result");
                imgFile = new File(list.get(0));
                mFileList.clear();
                mFileList.add(imgFile);
                mFilePresenter.upload(mFileList, false);
            }

        } else if (requestCode == 4136) {
            // A return from the settings screen reloads the profile from the locally stored user
            // info, not from the server.
            mUserEntity = PrefUtil.getInstance(getActivity()).getUserInfo();
            fillUI();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_mine;
    }

    /**
     * Creates the entity and the lists before the presenters, so callbacks that follow
     * getUserInfo() find them non-null; each presenter receives this activity as its view.
     */
    private void initialize() {
        mUserEntity = new UserEntity();
        mRecommends = new ArrayList<>();
        mFileList = new ArrayList<>();
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        ivV = (ImageView) findViewById(R.id.ivV);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvWebSite = (TextView) findViewById(R.id.tvWebSite);

        tvFans = (TextView) findViewById(R.id.tvFans);
        tvFan = (TextView) findViewById(R.id.tvFan);
        tvFocus = (TextView) findViewById(R.id.tvFocus);
        tvFocu = (TextView) findViewById(R.id.tvFocu);
        tvWorks = (TextView) findViewById(R.id.tvWorks);


        tvFocusHead = (TextView) findViewById(R.id.tvFocusHead);

        btMod = (Button) findViewById(R.id.btMod);

        tvDown = (TextView) findViewById(R.id.tvDown);

        llHide = (LinearLayout) findViewById(R.id.llHide);
        llFocus = (LinearLayout) findViewById(R.id.llFocus);
        llv = (LinearLayout) findViewById(R.id.llv);

        tvDes = (TextView) findViewById(R.id.tvDescribe);

        rlNotice = (RelativeLayout) findViewById(R.id.rlNotice);
        mFilePresenter = new FilePresenterImp(this);
        mPresenter = new PersonalPresenterImp(this);
        mEditPresenter = new EditPresenterImp(this);
        mPresenter.setUserID(id);
        mPresenter.setUserName(nickname);
        mPresenter.getUserInfo();


    }

    /**
     * Renders mUserEntity into the header and reloads the four icon drawables on every call.
     */
    private void fillUI() {


        draw_add = ContextCompat.getDrawable(this, R.mipmap.ic_blue_add_fans);

        draw_gou = ContextCompat.getDrawable(this, R.mipmap.ic_white_gou);

        draw_down = ContextCompat.getDrawable(this, R.mipmap.ic_blue_down);

        draw_up = ContextCompat.getDrawable(this, R.mipmap.ic_white_down);
        // On the own profile it posts position 4098 with the full avatar URL, or without text when
        // the avatar is null. On another profile it requests recommendations, which arrive in
        // getRecommendUser.
        if (PrefUtil.getInstance(getApplicationContext()).getUserInfo().user_id.equals(mUserEntity.user_id)) {
            btMod.setVisibility(View.VISIBLE);
            llFocus.setVisibility(View.GONE);
            QueryEvent queryEvent1 = new QueryEvent();
            queryEvent1.position = 4098;
            if (mUserEntity.avatar != null) {
                queryEvent1.text = mUserEntity.avatar.startsWith("http") ? mUserEntity.avatar : "http://app.sportsclips.example/" + mUserEntity.avatar;
            }
            EventBus.getDefault().post(queryEvent1);
        } else {
            mPresenter.getRecommend();
            llFocus.setVisibility(View.VISIBLE);
            btMod.setVisibility(View.GONE);
        }

        getTitleBar().setTitle(mUserEntity.nickname);
        if (mUserEntity.avatar != null) {
            Glide.with(getApplicationContext())
                    .load(mUserEntity.avatar.startsWith("http") ? mUserEntity.avatar : "http://app.sportsclips.example/" + mUserEntity.avatar)
                    .centerCrop()
                    .transform(new CircleTransform(getActivity())).into(ivAvatar);
        }
        tvUserName.setText(mUserEntity.nickname);
        if (mUserEntity.vip == 1) {
            ivV.setVisibility(View.VISIBLE);
        }
        tvFans.setText(mUserEntity.fans_count);
        tvFocus.setText(mUserEntity.concern_count);
        tvWorks.setText(mUserEntity.videosCount);


        // setCompoundDrawables does not size the drawables, so the new icons copy the bounds of
        // the left drawables the layout placed on tvFocusHead and tvDown; this needs both views to
        // have one.
        Rect rect = tvFocusHead.getCompoundDrawables()[0].getBounds();
        Rect rect1 = tvDown.getCompoundDrawables()[0].getBounds();
        draw_add.setBounds(rect);
        draw_gou.setBounds(rect);
        draw_down.setBounds(rect1);
        draw_up.setBounds(rect1);
        tvFocusHead.setCompoundDrawables(draw_add, null, null, null);
        tvFocusHead.setEnabled(true);
        tvDown.setCompoundDrawables(draw_down, null, null, null);
        tvDown.setEnabled(true);

        // Type 0 gets the outline style with lbl_add_follow2 and the add and blue down icons; any
        // other value gets the solid style with lbl_add_followed and the check and white down
        // icons.
        if (mUserEntity.type == 0) {
            tvFocusHead.setTextColor(ContextCompat.getColor(this, R.color.dh_blue2));

            tvFocusHead.setText(getString(R.string.lbl_add_follow2));

            tvFocusHead.setBackgroundResource(R.drawable.bg_textview_corner);

            tvFocusHead.setCompoundDrawables(draw_add, null, null, null);

            tvDown.setTextColor(ContextCompat.getColor(this, R.color.dh_blue2));
            tvDown.setBackgroundResource(R.drawable.bg_textview_corner);
            tvDown.setCompoundDrawables(draw_down, null, null, null);
        } else {
            tvFocusHead.setTextColor(ContextCompat.getColor(this, R.color.dh_white));

            tvFocusHead.setText(getString(R.string.lbl_add_followed));

            tvFocusHead.setBackgroundResource(R.drawable.bg_textview_corner_solid);

            tvFocusHead.setCompoundDrawables(draw_gou, null, null, null);
            tvDown.setTextColor(ContextCompat.getColor(this, R.color.dh_white));
            tvDown.setBackgroundResource(R.drawable.bg_textview_corner_solid);
            tvDown.setCompoundDrawables(draw_up, null, null, null);
        }

        if (mUserEntity.vip == 1) {
            llv.setVisibility(View.VISIBLE);
        } else {
            llv.setVisibility(View.GONE);
        }

        // An empty description shows the lbl_personal_desc_null text, and an empty website hides
        // the link view.
        if (StringUtils.isEmpty(mUserEntity.desc)) {
            tvDes.setText(getResources().getString(R.string.lbl_personal_desc_null));
        } else {
            tvDes.setText(mUserEntity.desc);
        }
        if (StringUtils.isEmpty(mUserEntity.website)) {
            tvWebSite.setVisibility(View.GONE);
        } else {
            tvWebSite.setVisibility(View.VISIBLE);
            tvWebSite.setText(mUserEntity.website);
            tvWebSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("http://" + mUserEntity.website);
                    android.content.Intent intent = new android.content.Intent(Intent.ACTION_VIEW,
                            uri);
                    startActivity(intent);

                }
            });
        }


    }


    /**
     * Draws each recommendation into the slot with the same number: avatar, nickname, V badge, and
     * a follow button routed to onClick. Slots are only made visible here; getRecommendUser hides
     * the unused ones before calling this.
     */
    private void fillHide() {
        if (mRecommends == null || mRecommends.size() <= 0)
            return;
        index = 0;
        // recommendation slots are looked up by numbered view ids
        for (; index < mRecommends.size(); index++) {
            int ivAvatar_id = getResources().getIdentifier("ivAvatar" + index, "id", getPackageName());
            int tvUserName_id = getResources().getIdentifier("tvUserName" + index, "id", getPackageName());
            int ll_id = getResources().getIdentifier("ll" + index, "id", getPackageName());
            int tvHideFocus_id = getResources().getIdentifier("tvHideFocus" + index, "id", getPackageName());
            int ivV_id = getResources().getIdentifier("ivV" + index, "id", getPackageName());
            // Avatars follow the same prefix rule as the header and fall back to ic_default_header
            // when loading fails; a null avatar leaves the image view unchanged.
            if (mRecommends.get(index).avatar != null) {
                Glide.with(getApplicationContext())
                        .load(mRecommends.get(index).avatar.startsWith("http") ? mRecommends.get(index).avatar : "http://app.sportsclips.example/" + mRecommends.get(index).avatar)
                        .centerCrop()
                        .transform(new CircleTransform(getActivity())).error(R.mipmap.ic_default_header).into((ImageView) findViewById(ivAvatar_id));
            }
            ((TextView) findViewById(tvUserName_id)).setText(mRecommends.get(index).nickname);
            findViewById(ll_id).setVisibility(View.VISIBLE);
            findViewById(tvHideFocus_id).setOnClickListener(this);
            if (mRecommends.get(index).vip == 1) {
                findViewById(ivV_id).setVisibility(View.VISIBLE);
            } else {
                findViewById(ivV_id).setVisibility(View.GONE);
            }
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are paired with the class name for MobclickAgent statistics, in
        // the same way as the other two screens.
        MobclickAgent.onPageStart(MineActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MineActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSuccess(UserEntity userEntity) {
        if (userEntity != null) {
            mUserEntity = userEntity;
            QueryEvent queryEvent1 = new QueryEvent();
            queryEvent1.position = 4100;
            queryEvent1.text = mUserEntity.user_id;
            EventBus.getDefault().post(queryEvent1);
            fillUI();
            rlNotice.setVisibility(View.GONE);
        }else{
            rlNotice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFocus() {
        if (reloadAfterHeaderFollow) {
            mPresenter.getUserInfo();
            reloadAfterHeaderFollow = false;
        }
        mPresenter.getRecommend();
    }

    @Override
    public void getRecommendUser(List<UserEntity> data) {
        mRecommends.clear();

        for (index = 2; index >= data.size() && index >= 0; index--) {
            int id = getResources().getIdentifier("ll" + index, "id", getPackageName());
            findViewById(id).setVisibility(View.GONE);
        }
        if (data.size() > 0 && data != null) {
            mRecommends.addAll(data);
        }
        fillHide();
    }

    @Override
    public void onUploadSuccess(String url, String video_url) {
        mEditPresenter.modifyInformation(url, mUserEntity.website, mUserEntity.nickname, mUserEntity.desc, mUserEntity.sex);
        Glide.with(getApplicationContext())
                .load(url.startsWith("http:") ? url : "http://app.sportsclips.example/" + url)
                .transform(new CircleTransform(getApplicationContext())).placeholder(R.mipmap.ic_default_header).into(ivAvatar);
    }

    @Override
    public void onSuccess() {
        ToastUtil.showToast(this, R.string.text_modAvatar_success);
    }


}
