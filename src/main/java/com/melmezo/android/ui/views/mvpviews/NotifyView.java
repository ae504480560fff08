/*
 * View callbacks for a MomentEntity list, onFocusSuccess with an item position, and one MailEntity
 * through getUnReadMesg.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.entities.MomentEntity;

import java.util.List;

public interface NotifyView extends BaseView{
    void onSuccess(List<MomentEntity> entities);

    void onFocusSuccess(int pos);

    void getUnReadMesg(MailEntity entity);
}
