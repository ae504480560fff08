/*
 * Pages the signed-in user's video collection from the server into one list that is handed to the
 * FavouriteActionView. loadData restarts from page 0 and replaces the list, while loadMore
 * advances the page and appends, stepping the page back if that request fails. When not logged in,
 * both return without a request and without any callback to the view.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.FavouriteActionView;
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

public class FavouriteActionPresenterImp implements BasePresenter {

    private FavouriteActionView mView;
    /**
     * The same list instance is passed to the view after every successful page.
     */
    private List<MaterialEntity> mList;
    private JsonParser mParser;
    private Type listType;
    /**
     * Zero-based index sent as pageIndex.
     */
    private int page;
    private String id;

    public FavouriteActionPresenterImp(FavouriteActionView collectView) {
        this.mView = collectView;
        this.mList = new ArrayList<>();
        this.mParser = new JsonParser();
        this.listType = new TypeToken<ArrayList<MaterialEntity>>() {
        }.getType();
    }

    @Override
    public void loadData(boolean active) {
        page = 0;
        loadData(false, active);
    }

    @Override
    public void loadMore(boolean active) {
        page++;
        // The active flag is forwarded as the task's loading flag for load-more as well.
        loadData(true, active);
    }

    private void loadData(final boolean isLoadMore, boolean loading) {
        if (!PrefUtil.getInstance(mView).isLogin()) return;

        new BaseNetworkTask(mView, loading) {

            @Override
            protected void onFinish(HttpResponse result, boolean isSuccess) {
                if (isSuccess) {
                    JsonElement jsonElement = mParser.parse(result.response);
                    if (jsonElement.isJsonArray()) {
                        List<MaterialEntity> l = new Gson().fromJson(jsonElement, listType);
                        // A refresh replaces and a load-more appends, so 6 items plus a full page
                        // of 6 gives 12.
                        if (!isLoadMore) mList.clear();
                        mList.addAll(l);
                        mView.onSuccess(mList);
                    }
                } else if (isLoadMore) {
                    page--;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> p = new HashMap<>();
                p.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                // Six items per page.
                p.put("pageSize", String.valueOf(6));
                p.put("pageIndex", String.valueOf(page));
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/user/getVideoCollection", p, null);
            }
        }.execute();
    }
}
