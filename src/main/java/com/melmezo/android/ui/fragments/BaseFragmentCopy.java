/*
 * Abstract base fragment that wraps each subclass's layout inside a shared RelativeLayout frame
 * and shows a progress overlay for loading. Subclasses supply the inner layout through
 * getLayoutId. Error codes are handled as in BaseFragment except that code 4 has no branch of its
 * own, so it falls through to the message toast. For example, code 4 with "timeout" toasts
 * "timeout", and code 4 with an empty message shows nothing.
 */
package com.melmezo.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melmezo.android.R;
import com.melmezo.android.ui.activities.LoginActivity;
import com.melmezo.android.ui.views.SVProgress.SVProgressHUD;
import com.melmezo.android.ui.views.dialog.CommonAlertDialog;
import com.melmezo.android.ui.views.mvpviews.BaseView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Desc :基本Fragment, 基本页面为RelativeLayout.
 */
public abstract class BaseFragmentCopy extends Fragment implements BaseView {
    private RelativeLayout view;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fg_base, container, false);
        // Inflating against the RelativeLayout keeps the layout_ attributes of the child's root.
        View child = inflater.inflate(getLayoutId(), view, false);
        view.addView(child);
        return view;
    }


    @Override
    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    @Override
    public void showLoading() {
        // The loading overlay is attached to the host activity, not to this fragment's view.
        SVProgressHUD.showWithStatus(getActivity(), "加载中...");
    }

    @Override
    public void hideLoading() {
        // Dismisses only when an overlay is showing, so a hideLoading call without a matching
        // showLoading does nothing.
        if (SVProgressHUD.isShowing(getActivity())) {
            SVProgressHUD.dismiss(getActivity());
        }
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.tl_in_left_to_right,
                R.anim.tl_out_right_to_left);
    }

    @Override
    public void showError(String message, int code) {
        // A reply that arrives after the fragment left its activity has nowhere to show.
        if (getActivity() == null) {
            return;
        }
        // 2: kicked out, 3: not logged in
        if (code == 2) {
            PrefUtil.getInstance(this).removeUserInfo();
            ToastUtil.showToast(getActivity(), R.string.you_have_been_kick_out_please_relog);
            startActivity(new Intent(getActivity(), LoginActivity.class));
            // The kick-out is broadcast as the plain string "KICKED_OUT"; subscribers must match
            // that exact value.
            EventBus.getDefault().post("KICKED_OUT");
        } else if (code == 3) {
            // Choosing the positive button opens login. Any other choice only closes the dialog.
            new CommonAlertDialog(getActivity(), R.string.tips, getString(R.string.tips_not_login), new CommonAlertDialog.OnChooseListener() {
                @Override
                public void onResult(boolean ensure) {
                    if (ensure) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            }).show();
        } else if (!StringUtils.isEmpty(message)) {
            ToastUtil.showToast(getActivity(), message);
        }
    }
}
