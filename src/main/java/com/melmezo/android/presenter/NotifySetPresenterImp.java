/*
 * Applies the user's notification settings to the Umeng PushAgent and saves them through PrefUtil,
 * so getNotify can read them back later. setNotify sets quiet hours, then sound, then vibration,
 * then saves the entity.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.NotifyEntity;
import com.melmezo.android.ui.views.mvpviews.BaseView;
import com.melmezo.android.utils.PrefUtil;
import com.umeng.message.PushAgent;

public class NotifySetPresenterImp {

    private BaseView mView;

    public NotifySetPresenterImp(BaseView mModifyPwdView) {
        this.mView = mModifyPwdView;
    }

    /**
     * Writes every setting to the push agent before persisting the entity, so the stored copy
     * matches what was applied.
     */
    public void setNotify(NotifyEntity entity) {
        // Do-not-disturb covers the whole day, from 00:00 to 23:59. Otherwise the window is set to
        // 00:00–00:00, which has zero length.
        if (entity.isDisturb)
            PushAgent.getInstance(mView.getActivity()).setNoDisturbMode(0, 0, 23, 59);
        else
            PushAgent.getInstance(mView.getActivity()).setNoDisturbMode(0, 0, 0, 0);
        // 1 turns sound/vibration on, 2 turns it off
        PushAgent.getInstance(mView.getActivity()).setNotificationPlaySound(entity.playSound ? 1 : 2);
        PushAgent.getInstance(mView.getActivity()).setNotificationPlayVibrate(entity.playVibrate ? 1 : 2);
        PrefUtil.getInstance(mView).setNoDisturbMode(entity);
    }

    public NotifyEntity getNotify() {
        return PrefUtil.getInstance(mView).getNoDisturbMode();
    }
}
