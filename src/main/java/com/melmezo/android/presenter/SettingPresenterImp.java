/*
 * Logs the user out by posting the stored access token to the logout endpoint on a background
 * network task. On success it finishes the view's activity and clears the locally stored user
 * data.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.SettingView;
import com.melmezo.android.utils.PrefUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingPresenterImp implements SettingPresenter {
    private SettingView mSettingView;

    public SettingPresenterImp(SettingView baseView) {
        mSettingView = baseView;
    }

    @Override
    public void loginOut() {
        new BaseNetworkTask(mSettingView, true) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuc) {
                if (isSuc) {
                    // The result code 4097 is set before finish so the calling screen receives it.
                    // The stored user info is removed last, after the view's logout and finish,
                    // and only on success, so a failed request leaves the user logged in locally.
                    mSettingView.getActivity().setResult(4097);
                    mSettingView.logout();
                    mSettingView.getActivity().finish();
                    PrefUtil.getInstance(mSettingView).removeUserInfo();
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mSettingView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://api.sample.example/index.php/v3/api/user/logout", params, null);
            }
        }.execute();
    }
}
