/*
 * View callbacks that deliver a VersionEntity through getVersion and a MailEntity through
 * getUnReadMsg.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.entities.VersionEntity;

public interface HomeView extends BaseView {
    void getVersion(VersionEntity entity);

    void getUnReadMsg(MailEntity entity);
}
