/*
 * Fetches a list of users offered for following and sends back the ids the user picks. Both calls
 * need a login, though each checks it a different way. Both share one threadIsRunning flag, so
 * only one request runs at a time. A successful fetch is parsed with Gson into mDataSet, and that
 * same list is handed to the view every time.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.TuiJianFocusView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuiJianFocusPresenterImp implements TuiJianFocusPresenter {
    private TuiJianFocusView mView;
    private JsonParser mParser;
    private Type listType;
    private List<UserEntity> mDataSet;
    private PrefUtil mPrefUtil;
    private boolean threadIsRunning;

    public TuiJianFocusPresenterImp(TuiJianFocusView view) {
        mView = view;
        mParser = new JsonParser();
        // The TypeToken captures the generic ArrayList<UserEntity> type, so Gson can build typed
        // elements from the JSON array. It is created once and reused for every response.
        listType = new TypeToken<ArrayList<UserEntity>>() {
        }.getType();
        mDataSet = new ArrayList<>();
        // PrefUtil is looked up once here, and every later call reads the token through it.
        mPrefUtil = PrefUtil.getInstance(mView);
    }


    @Override
    public void getFocus() {
        // An empty token reports code 3 with the login-again message. This happens before the busy
        // check, so no request is made and the flag stays clear.
        if (StringUtils.isEmpty(mPrefUtil.getToken().access_token)) {
            mView.showError(mView.getActivity().getResources().getString(R.string.please_login_again), 3);
            return;
        }
        // A second fetch while one is running reports code -100 and returns without touching the
        // flag.
        if (threadIsRunning) {
            mView.showError(mView.getActivity().getString(R.string.promote_network_running), -100);
            return;
        }
        threadIsRunning = true;
        new BaseNetworkTask(mView, true) {
            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", mPrefUtil.getToken().access_token);
                return HttpClient.postHttpWithSK("http://api.sportsapp.example/index.php/v3/api/user/vipusers", params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                threadIsRunning = false;
                if (success) {
                    // The body must parse as a JSON array. Any other successful body leaves
                    // mDataSet unchanged and the view is not called.
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        JsonArray array = element.getAsJsonArray();
                        Gson gson = new Gson();
                        List<UserEntity> temp = gson.fromJson(array, listType);
                        // Clearing and refilling keeps the same list instance the view got before,
                        // so a view holding that reference sees the new contents.
                        mDataSet.clear();
                        mDataSet.addAll(temp);
                        mView.onSuccess(mDataSet);
                    }
                }
            }
        }.execute();
    }


    @Override
    public void commit(final String ids) {
        // This uses isLogin and an empty message with code 3, unlike the token check in getFocus.
        if (!mPrefUtil.isLogin()) {
            mView.showError("", 3);
            return;
        }
        if (threadIsRunning) {
            mView.showError(mView.getActivity().getString(R.string.promote_network_running), -100);
            return;
        }
        threadIsRunning = true;
        new BaseNetworkTask(mView, true) {
            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("user_ids", ids);
                params.put("access_token", mPrefUtil.getToken().access_token);
                return HttpClient.postHttpWithSK("http://api.sportsapp.example/index.php/v3/api/user/confirmFocus", params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                // The flag is cleared on failure as well. On success the view gets commitSuccess
                // with no data.
                threadIsRunning = false;
                if (success) {
                    mView.commitSuccess();
                }
            }
        }.execute();
    }
}
