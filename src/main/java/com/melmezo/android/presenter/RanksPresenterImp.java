/*
 * Loads the user's video collection in pages of six, filtered by type, and pushes the growing list
 * to RanksView. loadData resets to page 0 and replaces the list. loadMore advances the page and
 * appends to it. Both go through the private loadData, which undoes the page step when a load-more
 * cannot be sent or fails. type is read when each request is built, so setType affects the next
 * load.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.RanksView;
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

public class RanksPresenterImp implements RanksPresenter {

    private RanksView mView;
    /**
     * Accumulates every loaded page. The same list instance is handed to onSuccess on each load.
     */
    private List<MaterialEntity> mList;
    private JsonParser mParser;
    /**
     * Zero-based index of the last requested page.
     */
    private int page;
    private Type listType;
    private int type;


    public RanksPresenterImp(RanksView collectView) {
        this.mView = collectView;
        this.mList = new ArrayList<>();
        mParser = new JsonParser();
        listType = new TypeToken<ArrayList<MaterialEntity>>() {
        }.getType();
    }

    @Override
    public void loadData(boolean showLoading) {
        // A fresh load always starts from page 0, and its results replace the list.
        page = 0;
        loadData(false, showLoading);
    }

    @Override
    public void loadMore(boolean showLoading) {
        // The page is advanced before sending. For example, from page 2 loadMore requests page 3,
        // and if that fails page drops back to 2, so the next loadMore asks for page 3 again.
        page++;
        loadData(true, showLoading);
    }

    private void loadData(final boolean loadMore, boolean showLoading) {
        if (PrefUtil.getInstance(mView).isLogin()) {
            new BaseNetworkTask(mView, showLoading) {

                @Override
                protected void onFinish(HttpResponse response, boolean isSuccess) {
                    if (isSuccess) {
                        JsonElement element = mParser.parse(response.response);
                        // A successful response that is not a JSON array is ignored, and the view
                        // is not told.
                        if (element.isJsonArray()) {
                            Gson gson = new Gson();
                            List<MaterialEntity> list = gson.fromJson(element, listType);
                            // Only a fresh load clears the list. A load-more appends after the
                            // existing items.
                            if (!loadMore) mList.clear();
                            mList.addAll(list);
                            mView.onSuccess(mList);
                        }
                    } else if (loadMore) {
                        page--;
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    // Six items per page. pageIndex is the zero-based page counter.
                    params.put("pageSize", String.valueOf(6));
                    params.put("pageIndex", String.valueOf(page));
                    params.put("type", String.valueOf(type));
                    return HttpClient.postHttpWithSK("http://app.clipshare.example/index.php/v3/api/user/getVideoCollection",
                            params, null);
                }
            }.execute();
        } else if (loadMore) {
            page--;
        }
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }
}
