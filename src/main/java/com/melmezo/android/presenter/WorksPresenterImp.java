/*
 * Loads a user's videos fifteen per page and keeps every loaded page in one list, which is passed
 * to the view after each success. loadData restarts at page 0 and replaces the list. loadMore
 * advances the page and appends, shows a no-data toast when the new page comes back empty, and
 * steps the page back if the request fails. The user id set through setId is read each time a
 * request is built.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.VideoEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.WorksView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorksPresenterImp implements WorksPresenter {
    private WorksView mView;
    private List<VideoEntity> mList = new ArrayList<>();
    /**
     * Zero-based page index, sent as pageIndex.
     */
    private int page;
    private String id;

    public WorksPresenterImp(WorksView view) {
        mView = view;
    }

    @Override
    public void setId(String user_id) {
        id = user_id;
    }

    @Override
    public void loadData(boolean showLoading) {
        page = 0;
        loadData(false, showLoading);
    }

    @Override
    public void loadMore(boolean showLoading) {
        // The page is incremented before the request because onWorking reads the field; for
        // example, page 2 becomes 3 and page 3 is requested.
        ++page;
        loadData(true, showLoading);
    }

    private void loadData(final boolean loadMore, boolean showLoading) {
        new BaseNetworkTask(mView, showLoading) {
            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                params.put("user_id", id);
                params.put("pageIndex", String.valueOf(page));
                params.put("pageSize", String.valueOf(15));
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/user/getVideo", params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement data = new JsonParser().parse(response.response);
                    // A non-array response is dropped without notifying the view or restoring the
                    // page.
                    if (data.isJsonArray()) {
                        List<VideoEntity> entities = new Gson().fromJson(data, new TypeToken<ArrayList<VideoEntity>>() {
                        }.getType());
                        // The toast appears only on load-more; an empty first page just clears the
                        // list.
                        if (loadMore && entities.size() == 0) {
                            ToastUtil.showToast(mView.getActivity(), R.string.tips_no_data);
                        }
                        if (!loadMore)
                            mList.clear();
                        mList.addAll(entities);
                        mView.onSuccess(mList);
                    }
                } else if (loadMore) {
                    // Restores the page so the next load-more asks for the same page again.
                    --page;
                }
            }
        }.execute();
    }
}
