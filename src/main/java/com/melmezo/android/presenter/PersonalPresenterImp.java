/*
 * Loads a user profile, follows users and fetches recommended users by POSTing to server endpoints
 * through BaseNetworkTask, then passes the results to PersonalView. Callers set id or nickname
 * first to choose the target user. getUserInfo replaces id with the user_id the server returns, so
 * later calls to focus() and getRecommend() target that same user. Every method first requires
 * PrefUtil.isLogin() and sends the stored access token. Both focus overloads share the
 * threadIsRunning flag, so only one follow request can be pending at a time.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.PersonalView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalPresenterImp implements PersonalPresenter {
    private PersonalView mView;
    /**
     * Set to true when a follow request starts and cleared in its onFinish. Because both focus
     * overloads share it, a second follow while one is pending gets showError code 4.
     */
    private boolean threadIsRunning;
    /**
     * Target user. It is sent as user_id when non-empty, and it is overwritten by the id that
     * getUserInfo returns.
     */
    private String id;
    private String nickname;

    public PersonalPresenterImp(PersonalView mView) {
        this.mView = mView;
    }

    @Override
    public void setUserID(String id) {
        this.id = id;
    }

    @Override
    public void setUserName(String name) {
        this.nickname = name;
    }

    @Override
    public void getUserInfo() {
        // When not logged in, code 3 goes to the view and no request is sent.
        if (!PrefUtil.getInstance(mView).isLogin()) {
            mView.showError("", 3);
            return;
        }
        // At least one of id or nickname is needed. When both are empty, a toast is shown instead
        // of a request.
        if (StringUtils.isEmpty(id) && StringUtils.isEmpty(nickname)) {
            ToastUtil.showToast(mView.getActivity(), mView.getActivity().getResources().getString(R.string.toast_no_user));
            return;
        }
        // The second argument is the same loading flag that RanksPresenterImp passes as
        // showLoading, so a profile load shows loading.
        new BaseNetworkTask(mView, true) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                if (isSuccess) {
                    UserEntity entity = UserEntity.fromJson(response.response);
                    // When the fetched profile is the logged-in user's own (user_id equal), the
                    // cached user info is replaced with the raw response to keep it current.
                    if (null != entity && PrefUtil.getInstance(mView).getUserInfo().user_id.equals(entity.user_id)) {
                        PrefUtil.getInstance(mView).saveUserInfo(response.response);
                    }
                    // Taking the server's id means a lookup by nickname alone leaves id filled in
                    // for later calls. onSuccess runs even when parsing gave null.
                    if (null != entity)
                        id = entity.user_id;
                    mView.onSuccess(entity);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                // id and nickname are each added only when non-empty. Both can be sent in the same
                // request.
                if (!StringUtils.isEmpty(id))
                    params.put("user_id", id);
                if (!StringUtils.isEmpty(nickname))
                    params.put("nickname", nickname);
                return HttpClient.postHttpWithSK("http://app.clipshare.example/index.php/v3/api/user/user",
                        params, null);
            }
        }.execute();
    }

    @Override
    public void focus() {
        if (!PrefUtil.getInstance(mView).isLogin()) {
            mView.showError("", 3);
            return;
        }
        if (threadIsRunning) {
            mView.showError("", 4);
            return;
        }
        // The flag is raised before the task starts, so a repeat tap during the request is
        // refused.
        threadIsRunning = true;
        // No loading indicator is shown for a follow.
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                // The flag is cleared before checking success, so a failed follow can be retried.
                // onFocus is only called on success.
                threadIsRunning = false;
                if (isSuccess) {
                    mView.onFocus();
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                // Without an id, the request carries only the access token.
                if (!StringUtils.isEmpty(id))
                    params.put("user_id", id);
                return HttpClient.postHttpWithSK("http://app.clipshare.example/index.php/v3/api/user/focususer",
                        params, null);
            }
        }.execute();
    }

    @Override
    public void getRecommend() {
        if (!PrefUtil.getInstance(mView).isLogin()) {
            mView.showError("", 3);
            return;
        }
        new BaseNetworkTask(mView, true) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                if (isSuccess) {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.response);
                    // Only a JSON array becomes a List<UserEntity> for the view. Any other shape
                    // of successful response is dropped without a callback.
                    if (element.isJsonArray()) {
                        Gson gson = new Gson();
                        List<UserEntity> list = gson.fromJson(element, new TypeToken<ArrayList<UserEntity>>() {
                        }.getType());
                        mView.getRecommendUser(list);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                if (!StringUtils.isEmpty(id))
                    params.put("user_id", id);
                return HttpClient.postHttpWithSK("http://app.clipshare.example/index.php/v3/api/user/recommendConcern",
                        params, null);
            }
        }.execute();
    }

    @Override
    public void focus(final String user_id) {
        if (!PrefUtil.getInstance(mView).isLogin()) {
            mView.showError("", 3);
            return;
        }
        if (threadIsRunning) {
            mView.showError("", 4);
            return;
        }
        threadIsRunning = true;
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                threadIsRunning = false;
                if (isSuccess) {
                    mView.onFocus();
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                params.put("user_id", user_id);
                return HttpClient.postHttpWithSK("http://app.clipshare.example/index.php/v3/api/user/focususer",
                        params, null);
            }
        }.execute();
    }
}
