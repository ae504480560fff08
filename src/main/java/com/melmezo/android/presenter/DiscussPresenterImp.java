/*
 * Drives a comment screen for one article: it pages comments from the server into a shared list,
 * lights a comment chosen by list position, and creates a new comment with a star score. Each
 * request runs as a BaseNetworkTask whose onWorking builds the form parameters and whose onFinish
 * reports back to the DiscussView. The article id is read once from the launching Intent, so the
 * view's activity must already carry it when the presenter is built. Light and post share one busy
 * flag, so only one of the two can be in flight at a time, while list loads do not check that
 * flag.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.DiscussView;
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

public class DiscussPresenterImp implements DiscussPresenter{
    private DiscussView mView;
    private JsonParser mParser;
    /**
     * Generic list type for Gson, built once because an erased generic type can't be named with a
     * plain class literal.
     */
    private Type listType;
    /**
     * Comments accumulated across pages; the same instance goes to the view on every successful
     * load, and light() indexes into it by position.
     */
    private List<CommentEntity> mList;
    /**
     * Set before a light or post request starts and cleared in its onFinish; any light or post
     * attempted while it is set is refused with an error.
     */
    private boolean threadIsRunning;
    /**
     * Zero-based page index sent as pageIndex; loadData resets it to 0 and loadMore increments it
     * before the request is built.
     */
    private int page;
    /**
     * Read with getStringExtra under DynamicEntity's simple class name, so it is null when the
     * launching Intent lacks that extra.
     */
    private String id;

    public DiscussPresenterImp(DiscussView discussView) {
        this.mView = discussView;
        this.listType = new TypeToken<ArrayList<CommentEntity>>() {
        }.getType();
        this.mParser = new JsonParser();
        this.mList = new ArrayList<>();
        id = mView.getActivity().getIntent().getStringExtra(DynamicEntity.class.getSimpleName());
    }

    @Override
    public void loadData(boolean active) {
        // Restart at the first page; after three loadMore calls page is 3, and a refresh sends
        // pageIndex 0 and clears the list on success.
        page = 0;
        loadData(false, active);
    }

    @Override
    public void loadMore(boolean active) {
        // Page advances before the task so onWorking reads the new value; if that request fails
        // onFinish steps it back, so a failed page 2 returns to 1 and the next loadMore asks for 2
        // again. The loading flag is passed as false here whatever active is.
        page++;
        loadData(true, false);
    }

    private void loadData(final boolean isLoadMore, boolean loading) {
        if (!PrefUtil.getInstance(mView).isLogin()) {
            mView.showError("", 3);
            return;
        }
        new BaseNetworkTask(mView, loading) {

            @Override
            protected void onFinish(HttpResponse result, boolean isSuccess) {
                if (isSuccess) {
                    JsonElement jsonElement = mParser.parse(result.response);
                    // Only a JSON array body updates the list; any other JSON shape leaves both
                    // the list and the view untouched.
                    if (jsonElement.isJsonArray()) {
                        List<CommentEntity> l = new Gson().fromJson(jsonElement, listType);
                        // A refresh replaces the list and a load-more appends, so 10 shown items
                        // plus a full page of 10 gives 20.
                        if (!isLoadMore) mList.clear();
                        mList.addAll(l);
                        mView.onSuccess(mList);
                    }
                } else if (isLoadMore) {
                    page--;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> p = new HashMap<>();
                p.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                p.put("pageIndex", String.valueOf(page));
                // Fixed page size of 10 comments per request.
                p.put("pageSize", String.valueOf(10));
                p.put("article_id", id);
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/video_comment/list", p, null);
            }
        }.execute();
    }

    @Override
    public void light(final int position) {
        // Here the busy check runs before the login check, the reverse of the order in
        // postComment.
        if (threadIsRunning) {
            mView.showError("", 4);
            return;
        }
        if (!PrefUtil.getInstance(mView).isLogin()) {
            mView.showError("", 3);
            return;
        }
        // Set on the calling thread before execute, so a quick second tap is refused before the
        // first task has finished.
        threadIsRunning = true;
        new BaseNetworkTask(mView, true) {
            @Override
            protected void onFinish(HttpResponse result, boolean isSuccess) {
                // Cleared on both success and failure so a failed request does not block later
                // light or post calls.
                threadIsRunning = false;
                if (isSuccess) {
                    // The view updates the row itself; mList is not changed by a successful light.
                    mView.lightSuccess(position);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> p = new HashMap<>();
                p.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                // position must be a valid index into mList; the list is read when the task runs
                // onWorking, not when light is called.
                p.put("comment_id", mList.get(position).comment_id);
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/video_comment/light", p, null);
            }
        }.execute();
    }

    @Override
    public void postComment(final String comment, final String stars) {
        if (!PrefUtil.getInstance(mView).isLogin()) {
            mView.showError("", 3);
            return;
        }
        if (threadIsRunning) {
            mView.showError("", 4);
            return;
        }
        // Empty comment text or empty score is rejected with a localized message before the busy
        // flag is set.
        if (StringUtils.isEmpty(comment)) {
            mView.showError(mView.getActivity().getString(R.string.vaild_comment_fail), -100);
            return;
        }

        if (StringUtils.isEmpty(stars)) {
            mView.showError(mView.getActivity().getString(R.string.vaild_stars_fail), -100);
            return;
        }

        threadIsRunning = true;
        new BaseNetworkTask(mView, true) {
            @Override
            protected void onFinish(HttpResponse result, boolean isSuccess) {
                threadIsRunning = false;
                if (isSuccess) {
                    mView.onCreateSuccess();
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> p = new HashMap<>();
                p.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                p.put("content", comment);
                // The score is sent exactly as the caller's string.
                p.put("score", stars);
                p.put("article_id", id);
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/video_comment/create", p, null);
            }
        }.execute();
    }
}
