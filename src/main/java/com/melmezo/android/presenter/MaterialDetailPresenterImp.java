/*
 * Backs a detail screen for one item whose id, m_id, is read from the launching intent and can be
 * replaced through setMaterialId. getMaterial fetches the item itself and sends a token only when
 * logged in. loadData and loadMore page through its comments into mList. like and createComment
 * both require login and share threadIsRunning, so only one of them can be in flight at a time.
 * like picks its comment by index in mList.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.MaterialDetailView;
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

public class MaterialDetailPresenterImp implements MaterialDetailPresenter {
    MaterialDetailView mMaterialDetailView;

    private JsonParser mParser;
    private List<CommentEntity> mList;
    private Type listType;
    /**
     * Sent as video_id in the detail, comment-list and comment-create requests.
     */
    private String m_id;
    private int page;
    private boolean threadIsRunning;

    public MaterialDetailPresenterImp(MaterialDetailView materialDetailView) {
        mMaterialDetailView = materialDetailView;
        mParser = new JsonParser();
        mList = new ArrayList<>();
        listType = new TypeToken<ArrayList<CommentEntity>>() {
        }.getType();
        // The extra is keyed by MaterialEntity's simple class name; getStringExtra returns null
        // when it is missing.
        m_id = mMaterialDetailView.getActivity().getIntent().getStringExtra(MaterialEntity.class.getSimpleName());
    }

    @Override
    public void loadData(boolean isShowProgress) {
        // A fresh comment load always starts again from page 0.
        page = 0;
        loadData(false, isShowProgress);
    }

    @Override
    public void loadMore(boolean isShowProgress) {
        // Raised before the request and lowered in onFinish if this load-more fails. For example,
        // page 2 failing goes back to 1.
        page++;
        loadData(true, isShowProgress);
    }

    /**
     * Public overload with the load-more flag first and the progress flag second.
     */
    public void loadData(final boolean isLoadMore, boolean isShowProgress) {
        new BaseNetworkTask(mMaterialDetailView, isShowProgress) {

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // Each page asks for 10 comments. This request always reads the stored token,
                // whereas getMaterial sends one only when logged in.
                params.put("pageSize", String.valueOf(10));
                params.put("pageIndex", String.valueOf(page));
                params.put("video_id", m_id);
                params.put("access_token", PrefUtil.getInstance(mMaterialDetailView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/comment/list",
                        params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        Gson gson = new Gson();
                        List<CommentEntity> temp = gson.fromJson(element, listType);
                        // A fresh load replaces mList, while load-more appends, so positions from
                        // earlier pages stay valid after a load-more.
                        if (!isLoadMore) {
                            mList.clear();
                        }
                        mList.addAll(temp);
                        mMaterialDetailView.onSuccess(mList);
                    }
                } else if (isLoadMore) {
                    page--;
                }
            }
        }.execute();
    }

    @Override
    public void getMaterial() {
        new BaseNetworkTask(mMaterialDetailView, true) {

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", m_id);
                // The token is optional here, so a logged-out user can still load the detail.
                if (PrefUtil.getInstance(mMaterialDetailView).isLogin()) {
                    params.put("access_token", PrefUtil.getInstance(mMaterialDetailView).getToken().access_token);
                }
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/video/detail",
                        params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    MaterialEntity entity = MaterialEntity.fromJson(response.response);
                    mMaterialDetailView.onGetMaterial(entity);
                }
            }
        }.execute();
    }

    @Override
    public void setMaterialId(String m_id) {
        // Changes the item for later requests; comments already held in mList are kept.
        this.m_id = m_id;
    }

    @Override
    public void like(final int position) {
        // error code 3: not logged in, 4: a request is still running
        if (threadIsRunning) {
            // The busy check comes before the login check here, so a logged-out tap during a
            // request gets code 4 rather than 3.
            mMaterialDetailView.showError("", 4);
            return;
        }

        if(!PrefUtil.getInstance(mMaterialDetailView.getActivity()).isLogin()){
            mMaterialDetailView.showError("",3);
            return;
        }

        if (!PrefUtil.getInstance(mMaterialDetailView).isLogin()) {
            mMaterialDetailView.showError("", 3);
            return;
        }
        // Shared with createComment, so a like blocks a comment post until the like finishes, and
        // the other way round.
        threadIsRunning = true;
        new BaseNetworkTask(mMaterialDetailView, false) {
            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // position must index mList as last delivered through onSuccess.
                params.put("comment_id", mList.get(position).comment_id);
                params.put("access_token", PrefUtil.getInstance(mMaterialDetailView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/comment/light",
                        params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                // Cleared before the success check, so a failed request also lets the next like or
                // comment through.
                threadIsRunning = false;
                if (success) {
                    mMaterialDetailView.onLike(position);
                }
            }
        }.execute();
    }

    @Override
    public void createComment(final String content, final String to_comment_id) {

        // Uses the same flag as like, so a post is refused with code 4 while a like is running.
        if (threadIsRunning) {
            mMaterialDetailView.showError("", 4);
            return;
        }

        // Empty content is rejected with code -100 and the valid_comment_fail text, before login
        // is checked.
        if(StringUtils.isEmpty(content)){
            mMaterialDetailView.showError(mMaterialDetailView.getActivity().getString(R.string.valid_comment_fail),-100);
            return;
        }
        if (!PrefUtil.getInstance(mMaterialDetailView).isLogin()) {
            mMaterialDetailView.showError("", 3);
            return;
        }

        threadIsRunning = true;
        new BaseNetworkTask(mMaterialDetailView, true) {
            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mMaterialDetailView).getToken().access_token);
                params.put("video_id", m_id);
                params.put("content", content);
                // to_comment_id is sent as comment_id only when it is non-empty.
                if (!StringUtils.isEmpty(to_comment_id)) {
                    params.put("comment_id", to_comment_id);
                }
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/comment/create",
                        params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                threadIsRunning = false;
                if (success) {
                    // The view is only notified; this method neither reloads nor changes mList.
                    mMaterialDetailView.onCreateComment();
                }
            }
        }.execute();

    }
}
