/*
 * Feeds the mine screen with the signed-in user's profile and unread message count. getUserInfo
 * does nothing unless the stored prefs report a login. When they do, it posts the stored token and
 * user id, caches the raw reply in prefs, and passes the parsed UserEntity to the view.
 * getUnReadMessage posts the token and hands the Gson-parsed MailEntity to the view. The two calls
 * share no state, so neither depends on the other having run.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.MineFragmentView;
import com.melmezo.android.utils.PrefUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MineFragmentPresenterImp implements MineFragmentPresenter {


    private MineFragmentView mView;
    /**
     * Last profile received, replaced on each successful getUserInfo.
     */
    private UserEntity mUserEntity;
    /**
     * Prefs helper obtained once in the constructor and used for the login check.
     */
    private PrefUtil mPrefUtill;

    public MineFragmentPresenterImp(MineFragmentView view) {
        mView = view;
        mPrefUtill = PrefUtil.getInstance(mView);
    }

    @Override
    public void getUserInfo() {

        // When the user is not logged in, there is no request and no callback, so the view keeps
        // whatever it showed before.
        if (mPrefUtill.isLogin()) {
            new BaseNetworkTask(mView, false) {

                @Override
                protected void onFinish(HttpResponse response, boolean isSuccess) {
                    if (isSuccess) {
                        UserEntity temp = UserEntity.fromJson(response.response);

                        // The raw JSON string is stored rather than the parsed entity, so prefs
                        // hold exactly what the server returned.
                        PrefUtil.getInstance(mView).saveUserInfo(response.response);
                        mUserEntity = temp;
                        mView.onSuccess(temp);
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    params.put("user_id", PrefUtil.getInstance(mView).getToken().user_id);
                    return HttpClient
                            .postHttpWithSK(
                                    "http://app.hoopsapp.example/index.php/v3/api/user/user",
                                    params, null);
                }
            }.execute();
        }

    }

    @Override
    public void getUnReadMessage() {
        new BaseNetworkTask(mView, false) {

            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                // A failed request gives the view no callback, and no retry is scheduled.
                if (isSuccess) {
                    MailEntity entity = new Gson().fromJson(response.response, MailEntity.class);
                    mView.getUnReadMesg(entity);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", PrefUtil.getInstance(mView.getActivity()).getToken().access_token);
                return HttpClient
                        .postHttpWithSK(
                                "http://app.hoopsapp.example/index.php/v3/api/user/getUnreadCount",
                                params, null);
            }
        }.execute();
    }
}
