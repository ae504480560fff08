package com.melmezo.android.presenter;

import android.util.Log;

import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.entities.VersionEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.HomeView;
import com.melmezo.android.utils.DeviceUtil;
import com.melmezo.android.utils.PrefUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class HomePresenterImp implements HomePresenter {
    private HomeView mView;
    private PrefUtil mPrefUtill;
    private UserEntity mUserEntity;


    public HomePresenterImp(HomeView view) {
        mView = view;
        mPrefUtill = PrefUtil.getInstance(mView);
    }


    @Override
    public void getVersion() {
        if (!PrefUtil.getInstance(mView).isLogin()) {
            mView.showError("", 3);
        } else {
            new BaseNetworkTask(mView, false) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        PrefUtil.getInstance(mView.getActivity()).saveMessage(response.response);

                        VersionEntity entity = VersionEntity.fromJson(response.response);
                        if (entity != null) {
                            Log.d("HomePresenterImp", "=============entity.version:" + entity.version);
                            int current = DeviceUtil.getCurrentVersionCode(mView.getActivity().getApplicationContext());
                            Log.d("HomePresenterImp", "=============current:" + current);
                            if (current < entity.version) {
                                mView.getVersion(entity);
                            }
                        }
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/user/getVersion", null, null);
                }
            }.execute();
        }
    }

    @Override
    public void getUnReadMsg() {
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    MailEntity entity = new Gson().fromJson(response.response, MailEntity.class);
                    mView.getUnReadMsg(entity);
                }

            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", PrefUtil.getInstance(mView.getActivity()).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/user/getUnreadCount", params, null);
            }
        }.execute();
    }
}
