/*
 * Fetches one list of DynamicEntity items with the stored access token and hands it to the view.
 * The request and unwrapping run in a BaseNetworkTask without a loading indicator. On success the
 * data is parsed on the main thread and, only when it is a JSON array, replaces the contents of
 * mTop5, which is then passed to onSuccess. A failed request only shows the error through
 * BaseNetworkTask and leaves the previous list untouched.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.TopFiveView;
import com.melmezo.android.utils.PrefUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopFivePresenterImp implements TopFivePresenter {
    private TopFiveView mView;
    /**
     * Reused across requests; the view gets this same list object each time and sees the new
     * contents in place.
     */
    private List<DynamicEntity> mTop5;
    private Type top5Type;

    public TopFivePresenterImp(TopFiveView view) {
        mView = view;
        mTop5 = new ArrayList<>();
        top5Type = new TypeToken<ArrayList<DynamicEntity>>() {
        }.getType();
    }

    @Override
    public void getTopFive() {
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = new JsonParser().parse(response.response);
                    if (element.isJsonArray()) {
                        List<DynamicEntity> list = new Gson().fromJson(element, top5Type);
                        mTop5.clear();
                        mTop5.addAll(list);
                        mView.onSuccess(mTop5);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/video_article/top_articles", params, null);
            }
        }.execute();
    }
}
