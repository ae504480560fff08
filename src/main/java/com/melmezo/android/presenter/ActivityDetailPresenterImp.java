/*
 * Fetches the detail of one activity and gives its first entry to an ActivityDetailView. The
 * activity id comes from the launching Intent extra keyed by PartakeEntity's simple name. loadData
 * and loadMore set or advance page and clear or append mList. The request itself sends only the
 * token and activity_id, and the response is parsed as a JSON array of PartakeEntity.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.PartakeEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.ActivityDetailView;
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

public class ActivityDetailPresenterImp implements BasePresenter {

    private ActivityDetailView mView;
    private List<PartakeEntity> mList;
    private JsonParser mParser;
    private int page;
    private String activity_id;
    private Type listType;

    public ActivityDetailPresenterImp(ActivityDetailView collectView) {
        this.mView = collectView;
        mList = new ArrayList<>();
        mParser = new JsonParser();
        // Read once at construction, so every request from this presenter targets the same
        // activity.
        activity_id = mView.getActivity().getIntent().getStringExtra(PartakeEntity.class.getSimpleName());
        listType = new TypeToken<ArrayList<PartakeEntity>>() {
        }.getType();
    }

    @Override
    public void loadData(boolean showLoading) {
        page = 0;
        loadData(false, showLoading);
    }

    @Override
    public void loadMore(boolean showLoading) {
        page++;
        loadData(true, showLoading);
    }

    private void loadData(boolean loadMore, boolean showLoading) {

        // When not logged in nothing happens: no request is sent and no error is shown.
        if (PrefUtil.getInstance(mView).isLogin()) {
            new BaseNetworkTask(mView, showLoading) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        JsonElement element = mParser.parse(response.response);
                        if (element.isJsonArray()) {
                            List<PartakeEntity> list = new Gson().fromJson(element, listType);
                            if (!loadMore) {
                                mList.clear();
                            }
                            mList.addAll(list);
                            // Guards an empty array. Only element 0 of mList reaches the view, so
                            // once the list is non-empty, appended items do not change what is
                            // shown.
                            if (mList.size() > 0) {
                                mView.getDatas(mList.get(0));
                            }

                        }
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    params.put("activity_id", activity_id);
                    return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/activity/detail", params, null);
                }
            }.execute();
        }
    }
}
