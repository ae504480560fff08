/*
 * Loads paged DynamicEntity items from the server into mList and hands the whole accumulated list
 * to the view. It also runs light, share-count and delete actions addressed by an index into that
 * same list. The page field tracks paging: loadData resets it to 0, and loadMore increments it and
 * rolls it back if the request fails. Item actions read mList when their request is built, so a
 * view index must match the list last passed to onSuccess. threadIsRunning allows only one light
 * request at a time.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.HomeFragmentView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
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

public class HomeFragmentPresenterImp implements HomeFragmentPresenter {
    private HomeFragmentView mView;
    private List<DynamicEntity> mList;

    private Type listType;

    private JsonParser mParser;
    /**
     * Sent as pageIndex; 0 is the first page.
     */
    private int page;
    private boolean threadIsRunning;

    /**
     * Set through setPosition and sent as pageSize in every load request.
     */
    private int position;

    public HomeFragmentPresenterImp(HomeFragmentView view) {
        mView = view;
        listType = new TypeToken<ArrayList<DynamicEntity>>() {
        }.getType();
        mParser = new JsonParser();
        mList = new ArrayList<>();
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void loadData(boolean showDia) {
        // A refresh always asks for page 0 and then replaces mList instead of appending.
        page = 0;
        loadData(false, showDia);
    }

    @Override
    public void loadMore(boolean showDia) {
        // Incremented before the request; after pages 0 and 1 it becomes 2, and if that load fails
        // onFinish sets it back to 1, so the next loadMore asks for 2 again.
        page++;
        loadData(true, showDia);
    }

    private void loadData(final boolean loadMore, boolean showDia) {
        new BaseNetworkTask(mView, showDia) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    // A successful body that is not a JSON array leaves mList and the view
                    // unchanged.
                    if (element.isJsonArray()) {
                        List<DynamicEntity> list = new Gson().fromJson(element, listType);
                        // An empty page still reaches the view: a refresh delivers an emptied list
                        // and a loadMore delivers the unchanged one, each after the toast.
                        if (list.size() == 0) {
                            ToastUtil.showToast(mView.getActivity(), mView.getActivity().getResources().getString(R.string.tips_no_data));
                        }
                        if (!loadMore) {
                            mList.clear();
                        }
                        mList.addAll(list);
                        mView.onSuccess(mList);
                    }
                } else if (loadMore) {
                    // Only a failed loadMore rolls the page back; a failed refresh leaves it at 0.
                    HomeFragmentPresenterImp.this.page--;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                params.put("pageIndex", String.valueOf(HomeFragmentPresenterImp.this.page));
                params.put("pageSize", String.valueOf(HomeFragmentPresenterImp.this.position));
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/user/dynamic", params, null);

            }
        }.execute();
    }

    @Override
    public void light(final int position) {

        // While a light request is pending, the view gets showError code 4 and no request is made;
        // without login it gets code 3.
        if (threadIsRunning) {
            mView.showError("", 4);
        } else {
            if (!PrefUtil.getInstance(mView).isLogin()) {
                mView.showError("", 3);
            } else {
                threadIsRunning = true;
                new BaseNetworkTask(mView, false) {
                    @Override
                    protected void onFinish(HttpResponse response, boolean success) {
                        // Cleared on success and on failure alike, so a failed light does not
                        // block later ones.
                        threadIsRunning = false;
                        if (success) {
                            mView.lightSuccess(position);
                        }
                    }

                    @Override
                    protected HttpResponse onWorking() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                        params.put("article_id", mList.get(position).video_article_id);
                        return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/video_article/light", params, null);
                    }
                }.execute();
            }
        }
    }

    @Override
    public void countShare(final int position) {
        // No login check and an empty onFinish: the share is counted without telling the view
        // about the result.
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {

            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("article_id", mList.get(position).video_article_id);
                param.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/video_article/share", param, null);
            }
        }.execute();
    }

    @Override
    public void delete(final int position) {
        // Items with an empty video_article_id are skipped with no message to the view.
        if (!StringUtils.isEmpty(mList.get(position).video_article_id)) {
            if (!PrefUtil.getInstance(mView).isLogin()) {
                mView.showError("", 3);
            } else {
                new BaseNetworkTask(mView, true) {
                    @Override
                    protected void onFinish(HttpResponse response, boolean success) {
                        if (success) {
                            // The item is removed only after the server confirms, and the view
                            // gets the same index, so its adapter stays aligned with mList.
                            mList.remove(position);
                            mView.onDelete(position);
                        }
                    }

                    @Override
                    protected HttpResponse onWorking() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("article_id", mList.get(position).video_article_id);
                        // The token is added only if the user is still logged in when the request
                        // is built.
                        if (PrefUtil.getInstance(mView).isLogin()) {
                            params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                        }
                        return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/video_article/delete", params, null);
                    }
                }.execute();
            }
        }
    }
}
