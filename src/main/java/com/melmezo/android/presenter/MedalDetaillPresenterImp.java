/*
 * Shows one medal's detail and submits an application for it, for a MedalDetailView. The medal id
 * and an optional user id come from the launching activity's intent extras, keyed by the simple
 * class names of MedalsEntity and UserEntity. getDetail posts both with the access token and hands
 * the Gson-parsed MedalsEntity to the view. askFot posts the medal id and calls the view's apply
 * callback on success.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.MedalsEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.MedalDetailView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MedalDetaillPresenterImp implements MedalDetailPresenter {
    private MedalDetailView mView;
    /**
     * Read once in the constructor, so the view's activity and its intent must already exist when
     * this presenter is built.
     */
    private String id;
    private String user_id;
    /**
     * Guard for askFot. It is true from launch until onFinish, so repeated calls while a request
     * is pending are ignored rather than queued.
     */
    private boolean threadIsRunning;

    public MedalDetaillPresenterImp(MedalDetailView view) {
        mView = view;
        id = mView.getActivity().getIntent().getStringExtra(MedalsEntity.class.getSimpleName());
        user_id = mView.getActivity().getIntent().getStringExtra(UserEntity.class.getSimpleName());
    }

    @Override
    public void getDetail() {

        new BaseNetworkTask(mView, true) {

            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                if (isSuccess) {
                    MedalsEntity entity = new Gson().fromJson(response.response, MedalsEntity.class);
                    mView.getDetail(entity);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                params.put("medal_id", id);
                // user_id is sent only when present; without it the request carries just the token
                // and the medal id.
                if (!StringUtils.isEmpty(user_id)) {
                    params.put("user_id", user_id);
                }
                return HttpClient.postHttpWithSK("http://app.hoopsapp.example/index.php/v3/api/user/getMedalBetail", params, null);
            }
        }.execute();
    }

    @Override
    public void askFot() {
        if (!threadIsRunning) {
            threadIsRunning = true;

            new BaseNetworkTask(mView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean isSuccess) {
                    // The flag is cleared before the success check, so a failed application can be
                    // tried again.
                    threadIsRunning = false;
                    if (isSuccess) {
                        mView.apply();
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    params.put("medal_id", id);
                    return HttpClient.postHttpWithSK("http://app.hoopsapp.example/index.php/v3/api/user/applymedal", params, null);
                }
            }.execute();
        }
    }
}
