/*
 * Validates input for two password-recovery actions and sends each to the server on a background
 * network task. resetPwd checks the password pair, then posts the new password with the given
 * token; on success it stores any access_token the server returns and reports success to the view.
 * resetEmail checks the address and asks the server to send a reset message. A failed check shows
 * a resource message on the view with the code -100 and sends nothing.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.ResetPwdView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdPresenterImp implements ResetPwdPresenter {
    private ResetPwdView mResetPwdView;

    public ResetPwdPresenterImp(ResetPwdView resetPwdView) {
        mResetPwdView = resetPwdView;
    }

    @Override
    public void resetPwd(final String pwd, String confirm_pwd, final String token) {
        if (!StringUtils.isValidPassword(pwd, confirm_pwd)) {
            mResetPwdView.showError(mResetPwdView.getActivity().getString(R.string.vaild_password_error), -100);
        } else if (!pwd.equals(confirm_pwd)) {
            mResetPwdView.showError(mResetPwdView.getActivity().getString(R.string.vaild_confirm_error), -100);
        } else if (!StringUtils.isValidCode(token)) {
            new BaseNetworkTask(mResetPwdView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean isSuc) {
                    if (isSuc) {
                        // The success body is parsed as a JSON object; a token, when present,
                        // replaces the stored one before the view hears of success.
                        JsonObject jsonObject = new JsonParser().parse(response.response).getAsJsonObject();
                        if(jsonObject.has("access_token")){
                            PrefUtil.getInstance(mResetPwdView).modToken(jsonObject.get("access_token").getAsString());
                        }
                        mResetPwdView.onResetSuccess(R.string.toast_reset_pwd_success);
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", token);
                    params.put("new_password", pwd);
                    return HttpClient.postHttpWithSK("http://api.sample.example/index.php/v3/api/user/resetPassword", params, null);
                }
            }.execute();
        }
    }

    @Override
    public void resetEmail(final String email) {
        if (!StringUtils.isValidEmail(email)) {
            mResetPwdView.showError(mResetPwdView.getActivity().getString(R.string.vaild_email_fail), -100);
            return;
        }
        new BaseNetworkTask(mResetPwdView, true) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuc) {
                if (isSuc) {
                    mResetPwdView.onResetSuccess(R.string.toast_post_email_success);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // The address goes under the "phone" parameter.
                params.put("phone", email);
                return HttpClient.postHttpWithSK("http://api.sample.example/index.php/v3/api/user/sendPassword", params, null);
            }
        }.execute();
    }
}
