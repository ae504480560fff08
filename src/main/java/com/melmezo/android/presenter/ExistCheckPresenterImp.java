/*
 * Sends a phone number to the server's existence check and passes the parsed is_exist value to the
 * CheckView as an integer. The request runs without a loading indicator, and only a successful
 * response reaches the view; a failure produces no callback from this presenter.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.CheckView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ExistCheckPresenterImp implements ExistCheckPresenter {

    private CheckView mView;
    private boolean threadIsRunning;

    public ExistCheckPresenterImp(CheckView mCheckView) {
        this.mView = mCheckView;
    }

    @Override
    public void check(final String phone) {
        threadIsRunning = true;
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse result, boolean isSuccess) {
                threadIsRunning = false;
                if (isSuccess) {
                    // The body is parsed as a MailEntity and its is_exist field converted with
                    // Integer.valueOf before being handed to the view.
                    MailEntity mailEntity = new Gson().fromJson(result.response,MailEntity.class);
                    mView.result(Integer.valueOf(mailEntity.is_exist));
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String,String> params = new HashMap<String, String>();
                // The phone is the only parameter; no access token is sent with this request.
                params.put("phone",phone);
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/user/existCheck",params,null);
            }
        }.execute();
    }
}
