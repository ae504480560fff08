/*
 * Loads the square screen's banner, a list of UserEntity items and a paged list of DarenEntity
 * items, each through a BaseNetworkTask that posts the stored access token. The request and
 * envelope unwrapping run off the main thread. onFinish then parses the unwrapped data, and only a
 * JSON array is converted and passed to the view, so a missing or non-array data field is dropped
 * without notice. The paged list keeps its page number and accumulated results in this object
 * between calls.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.DarenEntity;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.SquareView;
import com.melmezo.android.utils.PrefUtil;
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

public class SquarePresenterImp implements SquarePresenter {
    private SquareView mView;
    /**
     * Accumulates every page since the last refresh; the view receives this same list each time.
     */
    private List<DarenEntity> mDarens;
    /**
     * Built once with TypeToken so Gson can produce typed ArrayLists despite type erasure.
     */
    private Type bannerType, userType, darenType;
    /**
     * Shared by all tasks but used only in onFinish, which runs on the main thread.
     */
    private JsonParser mParser;
    /**
     * Zero-based index sent as pageIndex; loadMore advances it before the request, and a failed
     * load-more undoes that.
     */
    private int page;

    public SquarePresenterImp(SquareView view) {
        mView = view;
        mDarens = new ArrayList<>();
        bannerType = new TypeToken<ArrayList<ImageEntity>>() {
        }.getType();
        userType = new TypeToken<ArrayList<UserEntity>>() {
        }.getType();
        darenType = new TypeToken<ArrayList<DarenEntity>>() {
        }.getType();
        mParser = new JsonParser();
    }

    @Override
    public void getBanner() {
        // The banner and the user list load without the loading indicator.
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        List<ImageEntity> list = new Gson().fromJson(element, bannerType);
                        mView.getBanner(list);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/video_article/getbanner", params, null);
            }
        }.execute();
    }

    @Override
    public void getTuijian() {
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        List<UserEntity> list = new Gson().fromJson(element, userType);
                        mView.getTuijian(list);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/user/hotUsers", params, null);
            }
        }.execute();
    }

    @Override
    public void loadData(boolean showLoading) {
        // A refresh restarts at page 0 and, once it succeeds, replaces the accumulated list.
        page = 0;
        loadData(false, showLoading);
    }

    @Override
    public void loadMore(boolean showLoading) {
        page++;
        loadData(true, showLoading);
    }

    private void loadData(final boolean loadMore, boolean showLoading) {
        new BaseNetworkTask(mView, showLoading) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        List<DarenEntity> list = new Gson().fromJson(element, darenType);
                        // An empty page still reaches the view after the no-data toast, so a
                        // refresh that returns nothing clears the list.
                        if (list.size() == 0) {
                            ToastUtil.showToast(mView.getActivity(), mView.getActivity().getResources().getString(R.string.tips_no_data));
                        }
                        if (!loadMore) {
                            mDarens.clear();
                        }
                        mDarens.addAll(list);
                        mView.getDaren(mDarens);
                    }
                } else if (loadMore) {
                    // Stepping back keeps the next loadMore on the page that failed: page 2
                    // becomes 3 for the request and returns to 2 on failure.
                    page--;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("pageIndex", String.valueOf(page));
                // Each page holds 10 items.
                params.put("pageSize", String.valueOf(10));
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/video_article/recomment_video_article", params, null);
            }
        }.execute();
    }
}
