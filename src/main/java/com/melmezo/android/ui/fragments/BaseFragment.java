/*
 * Base fragment for the BaseView contract: activity launches go through the host activity, and
 * server error codes are turned into a logout, a login prompt, a network toast or a plain message
 * toast.
 */
package com.melmezo.android.ui.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.melmezo.android.R;
import com.melmezo.android.ui.activities.LoginActivity;
import com.melmezo.android.ui.views.dialog.CommonAlertDialog;
import com.melmezo.android.ui.views.mvpviews.BaseView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Desc :基本Fragment
 */
public class BaseFragment extends Fragment implements BaseView {
    @Override
    public void startActivity(Intent intent) {
        // Launches from the host activity, so screens opened through BaseView start from the
        // activity rather than the fragment.
        getActivity().startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The result still comes back to this fragment through super; the slide transition is
        // applied to the host activity right after the launch.
        super.startActivityForResult(intent,requestCode);
        getActivity().overridePendingTransition(R.anim.tl_in_left_to_right,
                R.anim.tl_out_right_to_left);
    }

    @Override
    public void showError(String message, int code) {
        // 2: kicked out, 3: not logged in, 4: network error
        if (getActivity()!=null && code == 2) {
            // A kick-out clears the stored user data before opening login. It then posts the
            // "KICKED_OUT" string so other EventBus subscribers can react.
            PrefUtil.getInstance(this).removeUserInfo();
            ToastUtil.showToast(getActivity(), R.string.you_have_been_kick_out_please_relog);
            startActivity(new Intent(getActivity(), LoginActivity.class));
            EventBus.getDefault().post("KICKED_OUT");
        } else if (getActivity() != null && code == 3) {
            new CommonAlertDialog(getActivity(), R.string.tips, getString(R.string.tips_not_login), new CommonAlertDialog.OnChooseListener() {
                @Override
                public void onResult(boolean ensure) {
                    // Only the positive button goes to login. The other choice just closes the dialog.
                    if (ensure) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            }).show();
        } else if (getActivity()!=null && code == 4) {
            ToastUtil.showToast(getActivity(), R.string.promote_network_running);
        } else {
            // The message is shown only when non-empty.
            if (!StringUtils.isEmpty(message) && getActivity() != null)
                ToastUtil.showToast(getActivity(), message);
        }
    }
}
