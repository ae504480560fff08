/*
 * View callbacks for one UserEntity through onSuccess and one MailEntity through getUnReadMesg.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.entities.UserEntity;

public interface MineFragmentView extends BaseView {
    void onSuccess(UserEntity entity);

    void getUnReadMesg(MailEntity entity);
}
