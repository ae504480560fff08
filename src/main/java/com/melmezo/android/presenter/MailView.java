/*
 * View callback receiving the whole accumulated list of system messages.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.ui.views.mvpviews.BaseView;

import java.util.List;

public interface MailView extends BaseView{
    void getMails(List<MailEntity> list);
}
