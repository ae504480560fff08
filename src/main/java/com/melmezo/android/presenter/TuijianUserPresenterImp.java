/*
 * Pages through recommended users nine at a time, collecting them in mList, and follows one of
 * them by list position. page is a zero-based index. loadData resets it to 0, while loadMore
 * raises it before the request and lowers it again if the request is refused or fails. One
 * threadIsRunning flag covers both paging and following, so a follow can't start during a load and
 * the reverse. The view gets the whole mList after each successful page.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.TuijianUserView;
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

public class TuijianUserPresenterImp implements TuijianUserPresenter {
    /**
     * This is the zero-based index sent as pageIndex. It stays on the last page requested unless
     * the request is refused or fails.
     */
    private int page = 0;
    private boolean threadIsRunning = false;
    private TuijianUserView mView;
    private Type mType;
    private JsonParser mParser;
    private List<UserEntity> mList;
    private String mId;

    public TuijianUserPresenterImp(TuijianUserView view) {
        mView = view;
        mType = new TypeToken<ArrayList<UserEntity>>() {
        }.getType();
        mParser = new JsonParser();
        mList = new ArrayList<>();
    }


    @Override
    public void loadData(boolean isShowLoading) {
        // For example, after pages 0 to 2 have loaded, a refresh sets page back to 0 and mList is
        // later replaced, not appended to.
        page = 0;
        loadData(false, isShowLoading);
    }

    @Override
    public void loadMore(boolean isShowLoading) {
        // The page is raised before the request. For example, page 2 becomes 3; if the load is
        // refused or fails, the private loadData brings it back to 2.
        page++;
        loadData(true, isShowLoading);
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    private void loadData(final boolean loadMore, boolean isShowLoading) {
        if (threadIsRunning) {
            mView.showError(mView.getActivity().getString(R.string.promote_network_running), -100);
            // Only a load-more has to undo its increment. A refresh already set page to 0 and has
            // nothing to undo.
            if (loadMore) {
                page--;
            }
            return;
        }
        threadIsRunning = true;
        new BaseNetworkTask(mView, isShowLoading) {
            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // The page size is 9. The view gets the whole accumulated list, not only the new
                // page.
                params.put("pageSize", String.valueOf(9));
                params.put("pageIndex", String.valueOf(page));
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://api.sportsapp.example/index.php/v3/api/user/recommendUsers", params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                threadIsRunning = false;
                // A failed refresh leaves page at 0, and a failed load-more undoes its increment.
                if (!success && loadMore) {
                    page--;
                }
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        JsonArray array = element.getAsJsonArray();
                        Gson gson = new Gson();
                        List<UserEntity> temp = gson.fromJson(array, mType);
                        // A refresh replaces the list and a load-more appends to it. A successful
                        // body that is not a JSON array changes nothing here, and page keeps its
                        // new value.
                        if (!loadMore) {
                            mList.clear();
                        }
                        mList.addAll(temp);
                        mView.onSuccess(mList);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void focusUser(final int position) {
        // position indexes mList as last delivered to the view. An index outside the list makes
        // get throw IndexOutOfBoundsException.
        if (threadIsRunning) {
            mView.showError(mView.getActivity().getString(R.string.promote_network_running), -100);
            return;
        }
        // An entry without a user_id is skipped silently: no request is sent and the flag stays
        // clear.
        if (StringUtils.isEmpty(mList.get(position).user_id)) {
            return;
        }
        threadIsRunning = true;
        new BaseNetworkTask(mView, false) {
            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                params.put("user_id", mList.get(position).user_id);
                return HttpClient.postHttpWithSK("http://api.sportsapp.example/index.php/v3/api/user/focususer", params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                threadIsRunning = false;
                if (success) {
                    // The same position is passed back, so the view can update that row.
                    mView.onFocusSuccess(position);
                }
            }
        }.execute();
    }

}
