/*
 * Loads two user lists for one view and can send a focus request for one recommended user.
 * onLoadMVP fetches a single list that replaces MVPS. loadData and loadMore page through
 * recommended users into mList. Both lists are parsed from a JSON array with Gson, and the same
 * list objects are handed to the view on every update. page is shared by loadData and loadMore,
 * and threadIsRunning lets only one focus request run at a time.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.SVProgress.SVProgressHUD;
import com.melmezo.android.ui.views.mvpviews.MVPView;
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

public class MVPPresenterImp implements MVPPresenter {
    private MVPView mMVPView;
    /**
     * Gson type token for ArrayList<UserEntity>, built once and used by both list parsers.
     */
    private Type listType;
    /**
     * Holds the onLoadMVP result; each successful array response replaces its whole content.
     */
    private List<UserEntity> MVPS;
    /**
     * Zero-based page index sent as pageIndex. loadData resets it, loadMore raises it, and a
     * failed load-more lowers it again.
     */
    private int page;
    private JsonParser mParser;
    /**
     * Recommended users accumulated across pages; focus looks up its user by position in this
     * list.
     */
    private List<UserEntity> mList;
    /**
     * Set when a focus request is sent and cleared in that request's onFinish. While it is set,
     * further focus calls are rejected.
     */
    private boolean threadIsRunning;

    public MVPPresenterImp(MVPView MVPView) {
        mMVPView = MVPView;
        listType = new TypeToken<ArrayList<UserEntity>>() {
        }.getType();
        MVPS = new ArrayList<>();
        mList = new ArrayList<>();
        mParser = new JsonParser();
    }


    @Override
    public void onLoadMVP() {
        // When not logged in, nothing is requested and the view is not told.
        if (PrefUtil.getInstance(mMVPView).isLogin()) {
            new BaseNetworkTask(mMVPView, true) {

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil.getInstance(mMVPView).getToken().access_token);
                    return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/user/mvpUsers", params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        JsonElement element = mParser.parse(response.response);
                        // A successful response that is not a JSON array is ignored, leaving MVPS
                        // and the view unchanged.
                        if (element.isJsonArray()) {
                            Gson gson = new Gson();
                            List<UserEntity> list = gson.fromJson(element, listType);
                            // An empty list shows the no-data hint. MVPS is still cleared and
                            // onMVP still runs, so the view ends up showing nothing.
                            if (list.size() == 0) {
                                SVProgressHUD.showInfoWithStatus(mMVPView.getActivity(), mMVPView.getActivity().getResources().getString(R.string.tips_no_data), SVProgressHUD.SVProgressHUDMaskType.None);
                            }
                            MVPS.clear();
                            MVPS.addAll(list);
                            mMVPView.onMVP(MVPS);
                        }
                    }
                }
            }.execute();
        }
    }

    @Override
    public void loadData(boolean isShowLoading) {
        // A fresh load always starts again from page 0.
        page = 0;
        loadData(isShowLoading, false);
    }

    @Override
    public void loadMore(boolean isShowLoading) {
        // page is raised before the request. For example, after loadData the first loadMore asks
        // for page 1. If that fails, onFinish lowers page back to 0, so the next loadMore asks for
        // page 1 again.
        page++;
        loadData(isShowLoading, true);
    }

    private void loadData(boolean isShowLoading, final boolean isLoadmore) {
        new BaseNetworkTask(mMVPView, isShowLoading) {

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // Each page asks for 10 users.
                params.put("pageSize", String.valueOf(10));
                params.put("pageIndex", String.valueOf(page));
                params.put("access_token", PrefUtil.getInstance(mMVPView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/user/recommendUsers", params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        Gson gson = new Gson();
                        List<UserEntity> list = gson.fromJson(element, listType);
                        if (list.size() == 0) {
                            SVProgressHUD.showInfoWithStatus(mMVPView.getActivity(), mMVPView.getActivity().getResources().getString(R.string.tips_no_data), SVProgressHUD.SVProgressHUDMaskType.None);
                        }
                        // A fresh load replaces mList, while load-more appends the new page to
                        // what is already there.
                        if (!isLoadmore) {
                            mList.clear();
                        }
                        mList.addAll(list);
                        mMVPView.onRecommend(mList);
                    }
                } else if (isLoadmore) {
                    page--;
                }
            }
        }.execute();
    }

    @Override
    public void focus(final int position) {
        // error code 3: not logged in, 4: a request is still running
        if (!PrefUtil.getInstance(mMVPView).isLogin()) {
            mMVPView.showError("", 3);
            return;
        }
        // The login check runs first, so a logged-out user gets code 3 even while a request is in
        // flight.
        if (threadIsRunning) {
            mMVPView.showError("", 4);
            return;
        }
        // The flag is set before execute so an immediate second call sees it. It is cleared first
        // thing in onFinish, whether or not the request succeeded.
        threadIsRunning = true;
        new BaseNetworkTask(mMVPView, false) {

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mMVPView).getToken().access_token);
                // position indexes mList, the recommended list, not MVPS. user_id is sent only
                // when it is non-empty.
                if (!StringUtils.isEmpty(mList.get(position).user_id)) {
                    params.put("user_id", mList.get(position).user_id);
                }
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/user/focususer", params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                threadIsRunning = false;
                if (success) {
                    // The view is told only on success, with the same position it passed in.
                    mMVPView.onFocus(position);
                }
            }
        }.execute();
    }
}
