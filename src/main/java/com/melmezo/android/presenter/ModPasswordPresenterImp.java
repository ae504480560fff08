/*
 * Checks a password change locally and then submits it for a ModPasswordView. Four checks run in a
 * fixed order: format, emptiness, new equal to old, and confirmation mismatch. The first failure
 * shows its message with code -100 and stops. Only when all pass is the change posted, with the
 * stored account phone. On success, any new access token in the reply replaces the stored one
 * before the view is told.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.ModPasswordView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ModPasswordPresenterImp implements ModPasswordPresenter {
    private ModPasswordView mModPasswordView;

    public ModPasswordPresenterImp(ModPasswordView modPasswordView) {
        mModPasswordView = modPasswordView;
    }

    @Override
    public void modPassword(final String old, final String newPwd, final String confirmPwd) {
        // 检验密码格式
        if (!StringUtils.isValidPassword(old, newPwd, confirmPwd)) {
            mModPasswordView.showError(mModPasswordView.getActivity().getString(R.string.vaild_password_error2), -100);
            return;
        }

        if (StringUtils.isEmpty(old, newPwd, confirmPwd)) {
            mModPasswordView.showError(mModPasswordView.getActivity().getString(R.string.vaild_password_error), -100);
            return;
        }

        // Example: old "abc123" with new "abc123" stops here, even when the confirmation matches.
        if (old.equals(newPwd)) {
            mModPasswordView.showError(mModPasswordView.getActivity().getString(R.string.vaild_pwd_not_equal), -100);
            return;
        }

        if (!newPwd.equals(confirmPwd)) {
            mModPasswordView.showError(mModPasswordView.getActivity().getString(R.string.vaild_confirm_error), -100);
            return;
        }

        // Reaching this task means newPwd equals confirmPwd, so the confirmPwd sent as
        // new_password is the new password.
        new BaseNetworkTask(mModPasswordView, true) {

            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                if (isSuccess) {
                    JsonObject object = new JsonParser().parse(response.response).getAsJsonObject();
                    // 保存修改后的Token
                    if (object.has("access_token")) {
                        PrefUtil.getInstance(mModPasswordView).modToken(object.get("access_token").getAsString());
                    }

                    mModPasswordView.showSuccess();
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", PrefUtil.getInstance(mModPasswordView.getActivity()).getUserAccount());
                params.put("password", old);
                params.put("new_password", confirmPwd);

                return HttpClient
                        .postHttpWithSK(
                                "http://app.hoopsapp.example/index.php/v3/api/user/modifyPassword",
                                params, null);
            }
        }.execute();


    }
}
