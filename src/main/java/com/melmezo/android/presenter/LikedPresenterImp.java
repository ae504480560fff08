/*
 * Loads the users who liked an article, ten at a time, and lets the view follow one of them. The
 * article id is read from the launching intent's extra keyed by DynamicEntity's simple class name,
 * and it is sent only when it is not empty. loadData starts from page 0 and replaces the list,
 * while loadMore asks for page+1 and appends. All requests share threadIsRunning, so a call while
 * one is pending shows error -100.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.LikedView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赞的实现
 */

public class LikedPresenterImp implements LikedPresenter {
    private LikedView mView;
    private String id;
    private JsonParser mParser;
    private boolean        threadIsRunning = false;
    private Type listType;
    private int page;
    /**
     * Holds every page loaded so far, in order. focus looks users up in it by position, so
     * positions must match the order the view shows.
     */
    private List<UserEntity> mDataSet;
    private PrefUtil mPrefUtil;

    public LikedPresenterImp(LikedView view) {
        mView = view;
        mParser = new JsonParser();
        listType = new TypeToken<ArrayList<UserEntity>>() {
        }.getType();
        mDataSet = new ArrayList<>();
        mPrefUtil = PrefUtil.getInstance(mView);
        id = mView.getActivity().getIntent().getStringExtra(DynamicEntity.class.getSimpleName());
    }

    @Override
    public void focus(final int position) {
        // When the selected user_id is empty or equals the logged-in user's own id, nothing is
        // sent and the view gets no callback.
        if (threadIsRunning) {
            mView.showError(mView.getActivity().getString(R.string.promote_network_running), -100);
        } else if (!StringUtils.isEmpty(mDataSet.get(position).user_id) &&
                !mDataSet.get(position).user_id.equals(mPrefUtil.getToken().user_id)) {
            threadIsRunning = true;

            new BaseNetworkTask(mView, false) {

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    threadIsRunning = false;
                    if (success) {
                        mView.onFocus(position);
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", mPrefUtil.getToken().access_token);
                    // This reads the list again when the request is built. A reload that finishes
                    // first could change which user sits at this position.
                    params.put("user_id",mDataSet.get(position).user_id);
                    return HttpClient.postHttpWithSK("http://app.service.example/index.php/v3/api/user/focususer", params, null);
                }
            }.execute();
        }
    }


    @Override
    public void loadData(boolean showLoading) {
        page = 0;
        loadData(false, showLoading);
    }

    @Override
    public void loadMore(boolean showLoading) {
        loadData(true, showLoading);
    }


    private void loadData(final boolean loadMore, boolean showLoading) {
        // When the user is not logged in, the view gets error code 3 with an empty message, and no
        // request is made.
        if (!mPrefUtil.isLogin()) {
            mView.showError("", 3);
            return;
        }

        if (threadIsRunning) {
            mView.showError(mView.getActivity().getString(R.string.promote_network_running), -100);
            return;
        } else
            threadIsRunning = true;

        new BaseNetworkTask(mView, showLoading) {

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                threadIsRunning = false;
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        JsonArray array = element.getAsJsonArray();
                        List<UserEntity> temp = new Gson().fromJson(array, listType);
                        // A first-page load clears the list; a load-more keeps it and advances
                        // page. For example, after loadData page is 0, the next loadMore asks for
                        // 1, and page becomes 1 once an array arrives.
                        if (!loadMore) {
                            mDataSet.clear();
                        } else {
                            page++;
                        }
                        mDataSet.addAll(temp);

                        // The whole accumulated list is passed, not just the new page.
                        mView.onSuccess(mDataSet);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", mPrefUtil.getToken().access_token);
                if (!StringUtils.isEmpty(id))
                    params.put("article_id", id);
                params.put("pageSize", String.valueOf(10));
                // A first load sends page, which loadData has just set to 0; a load-more sends the
                // next index without changing page yet.
                params.put("pageIndex", String.valueOf(loadMore ? page + 1 : page));
                return HttpClient.postHttpWithSK("http://app.service.example/index.php/v3/api/video_article/lightUserList", params, null);
            }
        }.execute();
    }
}
