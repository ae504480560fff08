/*
 * Checks the typed account and password, then signs the user in through one of two requests on
 * BaseNetworkTask: account plus password, or a third-party source with nickname and avatar. On
 * success, both paths store the response in PrefUtil as user info and as the token before
 * checkUserName reads its illegal flag. A user who fails that check has the stored login removed
 * again, and the parsed entity goes to the view's onErrorName. Only the password path also stores
 * the typed account, which getUserAccount reads back later.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.LoginView;
import com.melmezo.android.utils.DebugUtil;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenterImp implements LoginPresenter {
    private LoginView mLoginView;
    private String tempName;

    public LoginPresenterImp(LoginView loginVie) {
        mLoginView = loginVie;
    }

    @Override
    public void onLogin(final String userName, final String pwd) {
        // The account is rejected only when it fails both the phone check and the email check. In
        // that case no request is sent. Both local validation failures pass -1000 as the showError
        // code.
        if (!StringUtils.isValidCellphone(userName) && !StringUtils.isValidEmail(userName)) {
            mLoginView.showError(mLoginView.getActivity().getResources().getString(R.string.vaild_username), -1000);
            return;
        }
        if (!StringUtils.isValidPassword(pwd)) {
            mLoginView.showError(mLoginView.getActivity().getResources().getString(R.string.vaild_pwd_error), -1000);
            return;
        }
        new BaseNetworkTask(mLoginView, true) {

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // The account goes under the "phone" key even when it passed only the email check.
                params.put("phone", userName);
                params.put("password", pwd);
                DebugUtil.e(UmengRegistrar.getRegistrationId(mLoginView.getActivity().getApplication()));
                // The registration id from UmengRegistrar is read for the application of the
                // view's activity and sent as device_tokens.
                params.put("device_tokens", UmengRegistrar.getRegistrationId(mLoginView.getActivity().getApplication()));
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/user/login", params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    // User info and token are saved before checkUserName runs. A rejected user's
                    // data is therefore written first and then cleared by removeLogin in the else
                    // branch.
                    PrefUtil.getInstance(mLoginView).saveUserInfo(response.response);
                    saveToken(response.response);
                    // When success is false, neither branch runs and the view gets no callback
                    // from this method.
                    if (checkUserName(response.response)) {
                        // The typed account is stored only after the response passes the
                        // illegal-flag check.
                        saveUserAccount(userName);
                        mLoginView.onSuccess();
                    } else {
                        // removeLogin clears what was stored just above, and then the view
                        // receives the entity parsed a second time from the same response.
                        PrefUtil.getInstance(mLoginView).removeLogin();
                        mLoginView.onErrorName(UserEntity.fromJson(response.response));
                    }
                }
            }
        }.execute();

    }

    @Override
    public void saveUserAccount(String phone) {
        PrefUtil.getInstance(mLoginView).saveUserAccount(phone);
    }

    @Override
    public String getUserAccount() {
        return PrefUtil.getInstance(mLoginView.getActivity()).getUserAccount();
    }

    @Override
    public void onLogin(final String source, final String source_id, final String nickName, final String avator) {

        if (!StringUtils.isEmpty(source, nickName, avator)) {
            new BaseNetworkTask(mLoginView, true) {

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    // The avator argument is sent under the "avatar" key.
                    params.put("avatar", avator);
                    params.put("source", source);
                    params.put("source_id", source_id);
                    params.put("nickname", nickName);
                    params.put("device_tokens", UmengRegistrar.getRegistrationId(mLoginView.getActivity().getApplication()));
                    return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/user/thirdparty", params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        PrefUtil.getInstance(mLoginView).saveUserInfo(response.response);
                        saveToken(response.response);
                        // Unlike the password path, an accepted third-party user has no account
                        // saved through saveUserAccount.
                        if (checkUserName(response.response)) {
                            mLoginView.onSuccess();
                        } else {
                            PrefUtil.getInstance(mLoginView).removeLogin();
                            mLoginView.onErrorName(UserEntity.fromJson(response.response));
                        }
                    }
                }
            }.execute();
        }
    }

    private void saveToken(String loginJson) {
        PrefUtil.getInstance(mLoginView).saveToken(loginJson);
    }

    /**
     * Parses the response into a UserEntity. If fromJson yields null, the result stays false, so
     * an unparseable response counts as a rejected user.
     */
    private boolean checkUserName(String response) {
        boolean isSuccess = false;
        UserEntity mEntity = UserEntity.fromJson(response);
        if (mEntity != null) {
            // only a user whose illegal flag equals 1 is accepted
            if (mEntity.illegal == 1) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }
}
