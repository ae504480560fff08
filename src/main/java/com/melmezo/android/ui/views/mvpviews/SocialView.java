package com.melmezo.android.ui.views.mvpviews;

/**
 * onSuccess receives four strings: name, uuid, openId and outFlag.
 */
public interface SocialView extends BaseView {
    void onSuccess(String name, String uuid, String openId, String outFlag);
}
