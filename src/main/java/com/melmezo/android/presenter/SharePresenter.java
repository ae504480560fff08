/*
 * Shows a bottom panel of share targets and runs the share through the Umeng ShareAction API,
 * acting as its own result callback. A choice in the panel, or a direct call to one of the shareTo
 * methods, goes to share. share builds the title, text, link and image from the current entity or
 * from app defaults and starts the share for one platform. Each outcome is shown as a toast and
 * passed on to the ShareView given at construction.
 */
package com.melmezo.android.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melmezo.android.R;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.network.TheBallerUrls;
import com.melmezo.android.ui.fragments.BottomDialogFragment;
import com.melmezo.android.ui.views.custom.ShareView;
import com.melmezo.android.ui.views.dialog.CommonBottomDialog;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享面板（array_share：微信好友、微信朋友圈、新浪微博、QQ），也可直接分享到某个平台。
 * 链接按 share_type 取 TheBallerUrls.SHARE_*：2 长视频，3 图集，4 话题，5 活动作品，其余为用户视频；
 * 没有 entity 时分享应用本身。结果交给 ShareView.onShareResult：1 成功，0 失败，-1 取消。
 */
public class SharePresenter extends BottomDialogFragment implements UMShareListener {
    private ShareView mView;
    private Activity mActivity;
    private DynamicEntity mEntity;

    public SharePresenter(ShareView view) {
        mView = view;
        // The view must be a support Fragment or an Activity; for a Fragment the activity is read
        // only here, so the Fragment should already be attached.
        mActivity = view instanceof Fragment ? ((Fragment) view).getActivity() : (Activity) view;
        setOnChooseListener(new CommonBottomDialog.OnChooseListener() {
            @Override
            public void onChose(int value) {
                // Values follow the order of the panel's choices; any other value does nothing.
                switch (value) {
                    case 0:
                        shareToWeiChat();
                        break;
                    case 1:
                        shareToCircle();
                        break;
                    case 2:
                        shareToSina();
                        break;
                    case 3:
                        shareToQQ();
                        break;
                }
            }
        });
    }

    /**
     * The fragment manager makes a shown panel anew this way when its activity is re-created; that
     * copy has no screen to report to and closes at once (onCreate).
     */
    public SharePresenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mView == null) {
            dismiss();
        }
    }

    /**
     * Kept for every later share until it is replaced; null means the app itself is shared.
     */
    public void setEntity(DynamicEntity entity) {
        mEntity = entity;
    }

    public void show(FragmentManager manager) {
        show(manager, SharePresenter.class.getSimpleName());
    }

    public void shareToWeiChat() {
        share(SHARE_MEDIA.WEIXIN);
    }

    public void shareToCircle() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public void shareToSina() {
        share(SHARE_MEDIA.SINA);
    }

    public void shareToQQ() {
        share(SHARE_MEDIA.QQ);
    }

    private void share(SHARE_MEDIA platform) {
        // Without an entity, or for any entity field left empty, the share falls back to the app
        // name, a fixed invitation text, the launcher icon and the PREFIX_IMG link.
        String appName = mActivity.getString(R.string.app_name);
        String title = appName;
        String text = "一起来" + appName + "看精彩运动视频";
        String url = TheBallerUrls.PREFIX_IMG;
        UMImage image = new UMImage(mActivity, R.mipmap.ic_launcher);
        if (mEntity != null) {
            if (!StringUtils.isEmpty(mEntity.title))
                title = mEntity.title;
            if (!StringUtils.isEmpty(mEntity.message))
                text = mEntity.message;
            if (!StringUtils.isEmpty(mEntity.video_image))
                image = new UMImage(mActivity, mEntity.video_image.startsWith("http") ? mEntity.video_image : "http://app.example/" + mEntity.video_image);
            // Types 2 to 4 build the link from the entity's id, while type 5 and every other type
            // use video_article_id.
            switch (mEntity.share_type) {
                case 2:
                    url = TheBallerUrls.SHARE_Long_Video + mEntity.id;
                    break;
                case 3:
                    url = TheBallerUrls.SHARE_Image + mEntity.id;
                    break;
                case 4:
                    url = TheBallerUrls.SHARE_Topic + mEntity.id;
                    break;
                case 5:
                    url = TheBallerUrls.SHARE_Activity + mEntity.video_article_id;
                    break;
                default:
                    url = TheBallerUrls.SHARE_URL + mEntity.video_article_id;
            }
        }
        // Passing this as the callback routes the outcome to onResult, onError or onCancel below.
        new ShareAction(mActivity).setPlatform(platform).withTitle(title).withText(text)
                .withTargetUrl(url).withMedia(image).setCallback(this).share();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtil.showToast(mActivity, "分享成功");
        mView.onShareResult(1);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtil.showToast(mActivity, "分享失败");
        mView.onShareResult(0);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtil.showToast(mActivity, "分享取消");
        mView.onShareResult(-1);
    }
}
