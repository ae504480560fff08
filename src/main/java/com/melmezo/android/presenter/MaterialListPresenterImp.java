/*
 * Pages through the items of one tab and hands the accumulated list to the view's getMeterials.
 * The tab_id comes from the launching intent. loadData restarts at page 0 and replaces the list,
 * while loadMore raises page, appends, and lowers page again if the request fails. Requests carry
 * no access token, and nothing is sent when tab_id is empty.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.activities.MaterialListActivity;
import com.melmezo.android.ui.views.mvpviews.MaterialView;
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

public class MaterialListPresenterImp implements BasePresenter {
    private MaterialView mView;
    private List<MaterialEntity> mList;
    private Type listType;
    private JsonParser mParser;
    private String tab_id;
    private int page;

    public MaterialListPresenterImp(MaterialView view) {
        this.mView = view;
        listType = new TypeToken<ArrayList<MaterialEntity>>() {
        }.getType();
        mList = new ArrayList<>();
        mParser = new JsonParser();
        // The extra is keyed by MaterialListActivity's simple class name; getStringExtra returns
        // null when it is missing.
        tab_id = mView.getActivity().getIntent().getStringExtra(MaterialListActivity.class.getSimpleName());
    }

    @Override
    public void loadData(boolean isShpwProgress) {
        page = 0;
        loadData(false, isShpwProgress);
    }

    private void loadData(final boolean loadMore, boolean isShpwProgress) {
        // With an empty tab_id no task runs and the view gets no callback. loadMore has already
        // raised page by then, and it is not lowered again.
        if (StringUtils.isEmpty(tab_id)) {
            return;
        }

        new BaseNetworkTask(mView, isShpwProgress) {

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // Each page asks for 10 items, starting from index 0.
                params.put("pageIndex", String.valueOf(page));
                params.put("pageSize", String.valueOf(10));
                params.put("tab_id", tab_id);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/video/videos",
                        params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        Gson gson = new Gson();
                        List<MaterialEntity> list = gson.fromJson(element, listType);
                        // A fresh load replaces the list, while load-more appends the new items
                        // after the existing ones.
                        if (!loadMore) {
                            mList.clear();
                        }
                        mList.addAll(list);
                        mView.getMeterials(mList);
                    }
                } else if (loadMore) {
                    page--;
                }
            }

        }.execute();
    }

    @Override
    public void loadMore(boolean isShowProgress) {
        // page is raised before the request. For example, after loadData the first loadMore asks
        // for page 1.
        page++;
        loadData(true, isShowProgress);
    }


}
