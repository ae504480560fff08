package com.melmezo.android.ui.views.mvpviews;

/**
 * onSuccess receives the platform, the nickname, the avatar address and the platform's user id.
 */
public interface SocialView extends BaseView {
    void onSuccess(String source, String nickName, String avatar, String source_id);
}
