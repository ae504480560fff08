/*
 * Loads a paged list of material entries from the server for a MaterialView and keeps the pages it
 * has collected. loadData sets the page counter to zero and replaces the list. loadMore advances
 * the counter and appends. Both go through one private loader that posts the page index with a
 * fixed page size of 9. A successful JSON array reply is parsed with Gson and added to the shared
 * list, which is then handed whole to the view. A failed load-more rolls the counter back, so the
 * next attempt asks for the same page again.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.MaterialView;
import com.melmezo.android.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialPresenterImp implements MaterialPresenter {

    private MaterialView mMaterialView;
    private Type listType;
    /**
     * This list is passed to the view on every success, and the view always gets this same
     * instance, so it sees every append and clear.
     */
    private List<MaterialEntity> mList;
    /**
     * Zero-based page index, read by onWorking when the request is built. Only loadData, loadMore
     * and the rollback on failure change it.
     */
    private int page;
    private JsonParser mParser;

    public MaterialPresenterImp(MaterialView materialView) {
        mMaterialView = materialView;
        listType = new TypeToken<ArrayList<MaterialEntity>>() {
        }.getType();
        mList = new ArrayList<>();
        mParser = new JsonParser();
    }

    @Override
    public void loadData(boolean isShowDialog) {
        page = 0;

        loadData(false, isShowDialog);
    }

    /**
     * isLoadMore decides whether the result replaces mList or extends it. Example: after loadData
     * and then loadMore, page is 1; if that request fails, page goes back to 0, so the next
     * loadMore asks for page 1 again.
     */
    private void loadData(final boolean isLoadMore, final boolean isShowDialog) {
        new BaseNetworkTask(mMaterialView, isShowDialog) {

            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                if (isSuccess) {
                    JsonElement element = mParser.parse(response.response);
                    // A reply that is not a JSON array is dropped without any view callback, and
                    // the page is not rolled back.
                    if (element.isJsonArray()) {
                        Gson gson = new Gson();
                        List<MaterialEntity> temp = gson.fromJson(element,
                                listType);
                        // 没有数据的提示
                        if (temp.size() == 0) {
                            // The toast is only a hint: an empty page still goes on to the view
                            // below.
                            ToastUtil.showToast(mMaterialView.getActivity(), mMaterialView.getActivity().getResources().getString(R.string.tips_no_data));
                        }

                        if (!isLoadMore) {
                            mList.clear();
                        }
                        mList.addAll(temp);

                        mMaterialView.getMeterials(mList);
                    }
                } else if (isLoadMore) {
                    page--;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pageIndex", String.valueOf(page));
                params.put("pageSize", String.valueOf(9));

                return HttpClient
                        .postHttpWithSK(
                                "http://app.hoopsapp.example/index.php/v3/api/video/tab",
                                params, null);
            }
        }.execute();
    }

    @Override
    public void loadMore(boolean isShowDialog) {
        page++;
        loadData(true, isShowDialog);
    }
}
