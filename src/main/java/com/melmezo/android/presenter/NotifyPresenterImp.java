/*
 * Serves a paged notification list for a NotifyView, filtered by the type set through setType. It
 * also fetches the unread system message count and follows the sender of a listed item. loadData
 * restarts at page zero and replaces the list; loadMore advances the page and appends. Both post a
 * page size of 10 with the token and type, and a failed load-more rolls the page back. focusUser
 * finds the sender id by position in the collected list, so it depends on the list from the last
 * load.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.entities.MomentEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.NotifyView;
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

public class NotifyPresenterImp implements NotifyPresenter {
    private NotifyView mView;
    private Type listType;
    private int page;
    /**
     * Items collected across pages. The same instance goes to the view on each success, and
     * focusUser indexes into it.
     */
    private List<MomentEntity> mDataSet;
    private JsonParser mParser;
    /**
     * Prefs helper taken from the view's activity in the constructor; it supplies the token for
     * each list request.
     */
    PrefUtil mPrefUtil;
    /**
     * Sent as the type parameter. It stays null until setType runs, so setType should be called
     * before the first load.
     */
    private String type;
    /**
     * Guard for focusUser. A second call while one is pending calls showError with code 4 instead
     * of sending.
     */
    private boolean threadIsRunning;

    public NotifyPresenterImp(NotifyView view) {
        mView = view;
        mPrefUtil = PrefUtil.getInstance(mView.getActivity());
        mDataSet = new ArrayList<>();
        listType = new TypeToken<ArrayList<MomentEntity>>() {
        }.getType();
        mParser = new JsonParser();
    }

    @Override
    public void setType(int type) {
        // Example: setType(2) stores "2", the string form that goes into the request map.
        this.type = String.valueOf(type);
    }

    @Override
    public void loadData(boolean isShowDialog) {
        page = 0;
        loadData(false, isShowDialog);
    }

    @Override
    public void loadMore(boolean isShowDialog) {
        page++;
        loadData(true, isShowDialog);
    }

    private void loadData(final boolean isLoadMore, final boolean isShowDialog) {
        new BaseNetworkTask(mView, isShowDialog) {

            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                if (isSuccess) {
                    JsonElement element = mParser.parse(response.response);
                    // A non-array reply is ignored, and, unlike a failed request, it does not roll
                    // the page back.
                    if (element.isJsonArray()) {
                        JsonArray array = element.getAsJsonArray();

                        List<MomentEntity> temp = new Gson().fromJson(array, listType);
                        if(!isLoadMore){
                            mDataSet.clear();
                        }
                        mDataSet.addAll(temp);
                        mView.onSuccess(mDataSet);
                    }
                } else if (isLoadMore) {
                    // Example: with page 2 loaded, loadMore makes it 3. If that request fails,
                    // page returns to 2, so the next loadMore asks for page 3 again.
                    page--;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", mPrefUtil.getToken().access_token);
                params.put("pageIndex", String.valueOf(page));
                params.put("pageSize", String.valueOf(10));
                params.put("type", type);
                return HttpClient.postHttpWithSK("http://app.hoopsapp.example/index.php/v3/api/user/news", params, null);
            }
        }.execute();
    }

    @Override
    public void focusUser(final int position) {
        // Login is checked first, so a logged-out user gets code 3 even when a follow is already
        // pending.
        if (!PrefUtil.getInstance(mView).isLogin()) {
            mView.showError("", 3);
        } else if (threadIsRunning) {
            mView.showError("", 4);
        } else {
            // 标记线程启动
            threadIsRunning = true;

            new BaseNetworkTask(mView, false) {

                @Override
                protected void onFinish(HttpResponse response, boolean isSuccess) {
                    // 关闭线程标记
                    threadIsRunning = false;

                    // The flag was cleared just above, before this success check, so a failed
                    // follow can be tried again.
                    if (isSuccess) {
                        mView.onFocusSuccess(position);
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    // The item is looked up by position when the request is built. If the list was
                    // reloaded in between, the position points into the new contents. An empty
                    // sender id sends the request without user_id.
                    if (!StringUtils.isEmpty(mDataSet.get(position).from_user_id)) {
                        params.put("user_id", mDataSet.get(position).from_user_id);
                    }

                    return HttpClient.postHttpWithSK(
                            "http://app.hoopsapp.example/index.php/v3/api/user/focususer",
                            params, null);
                }
            }.execute();
        }
    }

    @Override
    public void getUnReadMesg() {
        // Same pattern as the profile screen's unread count, but it fetches the system message
        // count; a failure gives no callback.
        new BaseNetworkTask(mView, false) {

            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                if (isSuccess) {
                    MailEntity entity = new Gson().fromJson(response.response, MailEntity.class);
                    mView.getUnReadMesg(entity);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", PrefUtil.getInstance(mView.getActivity()).getToken().access_token);
                return HttpClient
                        .postHttpWithSK(
                                "http://app.hoopsapp.example/index.php/v3/api/user/getUnreadSystemMesg",
                                params, null);
            }
        }.execute();
    }
}
