/*
 * Loads a user's medals one page at a time and gives the accumulated list to an AchieveView.
 * loadData resets the page to zero and replaces the list. loadMore advances the page and appends
 * to it. Both go through the private loadData, which runs a BaseNetworkTask: onWorking builds the
 * POST parameters, and onFinish parses a JSON array into MedalsEntity objects.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.MedalsEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.AchieveView;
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

public class AchievePresenterImp implements AchievePresenter {

    /**
     * Read once from the launching Intent's USER_ID extra; when it is empty the request leaves
     * user_id out, so no user is named.
     */
    private String id;
    private AchieveView mView;
    private List<MedalsEntity> mList;
    private JsonParser mParser;
    /**
     * Zero-based pageIndex, incremented before a load-more and stepped back when that load fails.
     */
    private int page;
    private Type listType;

    public AchievePresenterImp(AchieveView mView) {
        this.mView = mView;
        id = mView.getActivity().getIntent().getStringExtra("USER_ID");
        mList = new ArrayList<>();
        listType = new TypeToken<ArrayList<MedalsEntity>>() {
        }.getType();
        mParser = new JsonParser();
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
        // When not logged in, the view gets error code 3 and no request is sent.
        if (!PrefUtil.getInstance(mView).isLogin()) {
            mView.showError("", 3);
        } else {
            new BaseNetworkTask(mView, showLoading) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        JsonElement element = mParser.parse(response.response);
                        if (element.isJsonArray()) {
                            List<MedalsEntity> list = new Gson().fromJson(element, listType);
                            if (!loadMore) {
                                mList.clear();
                            }
                            mList.addAll(list);
                            mView.onSuccess(mList);
                            return;
                        }

                    }
                    // Reached on failure or a non-array body. Undoing the increment keeps paging
                    // in step: if page 2 fails, page goes back to 1, so the next loadMore asks for
                    // page 2 again.
                    if (loadMore) {
                        page--;
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    if (!StringUtils.isEmpty(id))
                        params.put("user_id", id);
                    params.put("pageIndex", String.valueOf(page));
                    return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/user/getMedals", params, null);
                }
            }.execute();
        }
    }

}
