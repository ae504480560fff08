/*
 * Runs a title search for materials on behalf of a MaterialSearchView. An empty query is answered
 * at once with a null result, and no request is sent. Otherwise the query is posted with the
 * stored access token. A JSON array reply is then turned by Gson into a list of MaterialEntity for
 * the view's onSuccess. Nothing is kept between searches.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.MaterialSearchView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索指定内容的视频
 */
public class MaterialSearchPresenterImp implements MaterialSearchPresenter {

    /**
     * Gson target type for the reply, built once in the constructor and reused by every search.
     */
    private Type listType;
    private MaterialSearchView mView;
    private JsonParser mParser;

    public MaterialSearchPresenterImp(MaterialSearchView searchView) {
        mView = searchView;
        mParser = new JsonParser();
        listType = new TypeToken<ArrayList<MaterialEntity>>() {
        }.getType();
    }

    @Override
    public void search(final String appendix) {

        // An empty query calls onSuccess(null) and returns before any network task is created.
        if (StringUtils.isEmpty(appendix)) {
            mView.onSuccess(null);
            return;
        }

        new BaseNetworkTask(mView, false) {

            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {

                if (isSuccess) {
                    // The reply is parsed here only to check its shape. A non-array reply, or a
                    // failed request, produces no callback at all.
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        Gson gson = new Gson();
                        List<MaterialEntity> temp = gson.fromJson(response.response,
                                listType);
                        mView.onSuccess(temp);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);

                params.put("title", appendix);
                return HttpClient
                        .postHttpWithSK("http://app.hoopsapp.example/index.php/v3/api/video/search", params, null);
            }
        }.execute();
    }
}
