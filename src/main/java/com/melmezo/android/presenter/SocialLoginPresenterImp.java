/*
 * Drives a two-step third-party login through Umeng's UMShareAPI, using itself as the listener for
 * both steps.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.ui.views.mvpviews.SocialView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方登录：先授权，再取平台用户信息，交给 SocialView.onSuccess(平台, 昵称, 头像, 平台用户 id)。
 */
public class SocialLoginPresenterImp implements SocialLoginPresenter, UMAuthListener {
    private SocialView mView;

    public SocialLoginPresenterImp(SocialView view) {
        mView = view;
    }

    @Override
    public void login_qq() {
        login(SHARE_MEDIA.QQ);
    }

    @Override
    public void login_sina() {
        login(SHARE_MEDIA.SINA);
    }

    @Override
    public void login_weiChat() {
        login(SHARE_MEDIA.WEIXIN);
    }

    /**
     * The loading indicator stays up across both steps and is hidden only by the final callback,
     * an error or a cancel.
     */
    private void login(SHARE_MEDIA platform) {
        mView.showLoading();
        UMShareAPI.get(mView.getActivity()).doOauthVerify(mView.getActivity(), platform, this);
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // The same listener receives both steps, so the action tells them apart: after
        // authorization the user info is requested, and any other completed action is taken as
        // that info.
        if (action == ACTION_AUTHORIZE) {
            UMShareAPI.get(mView.getActivity()).getPlatformInfo(mView.getActivity(), platform, this);
        } else {
            mView.hideLoading();
            // The platform name is lower-cased; for example, WEIXIN becomes weixin.
            mView.onSuccess(platform.name().toLowerCase(), data.get("name"), data.get("iconurl"), data.get("uid"));
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        mView.hideLoading();
        // Errors and cancels in either step are reported with status -1000.
        mView.showError("授权失败", -1000);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        mView.hideLoading();
        mView.showError("授权取消", -1000);
    }
}
