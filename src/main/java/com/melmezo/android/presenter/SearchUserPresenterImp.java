/*
 * Searches users by nickname for the view. An empty key skips the network and hands the view null.
 * Otherwise the key is posted with a page size on a background task, and a JSON array body is
 * converted to a list of UserEntity and passed to onSuccess. Failed requests and non-array bodies
 * produce no callback.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.SearchUserView;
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

public class SearchUserPresenterImp implements SearchUserPresenter {
    private SearchUserView mSearchUserView;
    private JsonParser mParser;
    /**
     * Generic list Type for Gson, built once because erasure hides the element class at run time.
     */
    private Type listType;

    public SearchUserPresenterImp(SearchUserView searchUserView) {
        mSearchUserView = searchUserView;
        mParser = new JsonParser();
        listType = new TypeToken<ArrayList<UserEntity>>() {
        }.getType();
    }

    @Override
    public void searchUser(final String key) {
        if (StringUtils.isEmpty(key)) {
            // The view gets null rather than an empty list, so onSuccess must handle null.
            mSearchUserView.onSuccess(null);
        } else {
            new BaseNetworkTask(mSearchUserView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean isSuc) {
                    if (isSuc) {
                        JsonElement result = SearchUserPresenterImp.this.mParser.parse(response.response);
                        if (result.isJsonArray()) {
                            // A new list on each call; unlike SearchPresenterImp, nothing is kept
                            // between searches.
                            List<UserEntity> temp = new Gson().fromJson(result, listType);
                            mSearchUserView.onSuccess(temp);
                        }
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("nickname", key);
                    // The page size is sent as the string "50", since every parameter value is a
                    // String.
                    params.put("pageSize", "50");
                    return HttpClient.postHttpWithSK("http://api.sample.example/index.php/v3/api/user/search", params, null);

                }
            }.execute();
        }
    }
}
