/*
 * Creates and closes a live room with two POST requests that both carry the stored access token.
 * create sends the cover path, title and location, then turns the reply into a LiveEntity for the
 * view. Both calls share threadIsRunning, so a call while a request is pending shows error code 4
 * with an empty message. close reports closeSuccess whenever its task finishes.
 */
package com.melmezo.android.presenter;

import android.util.Log;

import com.melmezo.android.R;
import com.melmezo.android.entities.LiveEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.LiveInfoView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播间信息presenter
 */
public class LiveInfoPresenterImp implements LiveInfoPresenter{
    private LiveInfoView mView;
    /**
     * Guards both create and close, so a pending create also blocks a close.
     */
    private boolean threadIsRunning = false;
    public LiveInfoPresenterImp(LiveInfoView view){
        mView = view;
    }

    @Override
    public void create(final String path, final String title, final String location) {
        // Logs all three arguments at debug level under the HTTPCLIENT tag.
        Log.d("HTTPCLIENT", "create() called with: path = [" + path + "], title = [" + title + "], location = [" + location + "]");
        // The title is checked before the busy flag, so an empty title shows the toast even while
        // a request is pending.
        if(StringUtils.isEmpty(title)){
            ToastUtil.showToast(mView.getActivity(),R.string.toast_vaild_title_fail);
            return;
        }
        if(threadIsRunning){
            mView.showError("",4);
            return;
        }else{
            threadIsRunning = true;
            new BaseNetworkTask(mView,false) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    threadIsRunning = false;
                    if(success) {
                        // The whole reply body is parsed as one LiveEntity object.
                        LiveEntity live = new Gson().fromJson(response.response,LiveEntity.class);
                        mView.onSuccess(live);
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    params.put("image_url",path);
                    params.put("description",title);
                    params.put("address", location);
                    return  HttpClient.postHttpWithSK("http://app.service.example/index.php/v3/api/live/createLive", params, null);
                }
            }.execute();
        }
    }

    @Override
    public void close() {
        if(threadIsRunning){
            mView.showError("",4);
            return;
        }
        threadIsRunning = true;
        new BaseNetworkTask(mView,false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                threadIsRunning = false;
                // This runs without checking success, so the view is told the room closed even
                // when the request failed.
                mView.closeSuccess();
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.service.example/index.php/v3/api/live/closeLive", params, null);
            }
        }.execute();
    }
}
