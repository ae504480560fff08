/*
 * Manages the comment list of one video article for a DiscussView: paging, posting, lighting and
 * deleting. The article id is read from the activity's Intent at construction and sent as
 * article_id. light and delete address comments by their index in mList, the list that load
 * requests fill and hand to the view. createComment, light and delete share one in-flight flag, so
 * only one of them runs at a time, while list loading is not gated by it. Each request carries the
 * stored access token, and a missing login is reported with error code 3.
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

public class Discuss2PresenterImp implements Discuss2Presenter
{

    private DiscussView mView;

    /**
     * Comments loaded since the last refresh, in display order. The positions given to light and
     * delete index into this list.
     */
    private List<CommentEntity> mList;
    private Type                listType;
    private JsonParser          mParser;

    private int page;

    private String id;

    /**
     * Set by createComment, light and delete, and cleared in their onFinish whether or not the
     * request succeeded. A call made while it is set gets error code 4.
     */
    private boolean threadIsRunning;

    public Discuss2PresenterImp(DiscussView view)
    {
        super();
        this.mView = view;
        listType = new TypeToken<ArrayList<CommentEntity>>()
        {
        }.getType();
        mParser = new JsonParser();
        mList = new ArrayList<>();
        // The extra key is DynamicEntity's simple class name, so the activity must be started with
        // the article id under that key. Without it, getStringExtra gives null.
        id = mView.getActivity().getIntent().getStringExtra
                (DynamicEntity.class.getSimpleName());
    }

    @Override
    public void loadData(boolean showLoading)
    {
        this.page = 0;
        loadData(false, showLoading);
    }

    @Override
    public void loadMore(boolean showLoading)
    {
        // Advanced before the request. onFinish steps it back if the request fails.
        ++this.page;
        loadData(true, showLoading);
    }

    private void loadData(final boolean loadMore, boolean showLoading)
    {
        // Without a login the view gets code 3 and no request is made.
        if (!PrefUtil.getInstance(mView).isLogin())
        {
            mView.showError("", 3);
        }
        else
        {
            new BaseNetworkTask(mView, showLoading)
            {

                @Override
                protected void onFinish(HttpResponse response, boolean success)
                {
                    if (success)
                    {
                        final JsonElement data = mParser
                                .parse(response.response);
                        if (data.isJsonArray())
                        {
                            final List<CommentEntity> comments = new Gson()
                                    .fromJson(data, listType);
                            // A refresh replaces the list and load-more appends, keeping mList in
                            // the order the view shows.
                            if (!loadMore)
                                mList.clear();
                            mList.addAll(comments);
                            mView.onSuccess(mList);
                        }
                    }
                    else if (loadMore)
                    {
                        // Undoes loadMore's increment so the same page is requested again. A
                        // failed page 3 leaves page at 2.
                        --Discuss2PresenterImp.this.page;
                    }
                }

                @Override
                protected HttpResponse onWorking()
                {
                    Map<String, String> prams = new HashMap<>();
                    prams.put("access_token", PrefUtil
                            .getInstance(mView).getToken().access_token);
                    prams.put("pageIndex", String.valueOf(page));
                    // Ten comments are requested per page.
                    prams.put("pageSize", String.valueOf(10));
                    prams.put("article_id", id);
                    final HttpResponse response = HttpClient
                            .postHttpWithSK("http://app.hoopcircle.example/index.php/v3/api/video_comment/list",
                                    prams,
                                    null);
                    return response;
                }
            }.execute();
        }
    }

    @Override
    public void createComment(final String content, final String comment_id,
                              final String
                                      at_users)
    {
        // Checks run login first, then busy, then empty content. light and delete check busy
        // before login.
        if (!PrefUtil.getInstance(mView).isLogin())
        {
            mView.showError("", 3);
        }
        else if (threadIsRunning)
        {
            mView.showError("", 4);
        }
        else if (StringUtils.isEmpty(content))
        {
            // Empty content gets code -100 with a localized message, and no request is sent.
            mView.showError(mView.getActivity().getString(R.string.vaild_comment_fail), -100);
        }
        else
        {
            threadIsRunning = true;
            new BaseNetworkTask(mView, false)
            {

                @Override
                protected void onFinish(HttpResponse response, boolean
                        success)
                {
                    threadIsRunning = false;
                    if (success)
                        mView.onCreateSuccess();
                }

                @Override
                protected HttpResponse onWorking()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil
                            .getInstance(mView).getToken().access_token);
                    params.put("content", content);
                    params.put("article_id", id);
                    // comment_id and at_users are added only when non-empty.
                    if (!StringUtils.isEmpty(comment_id))
                        params.put("comment_id", comment_id);
                    if (!StringUtils.isEmpty(at_users))
                        params.put("at_users", at_users);
                    final HttpResponse response = HttpClient.postHttpWithSK(
                            "http://app.hoopcircle.example/index.php/v3/api/video_comment/create",
                            params,
                            null);
                    return response;
                }
            }.execute();
        }
    }

    @Override
    public void light(final int position)
    {
        // The busy check comes first here, so a logged-out user with a request in flight sees code
        // 4, not 3.
        if (threadIsRunning)
        {
            mView.showError("", 4);
        }
        else if (!PrefUtil.getInstance(mView).isLogin())
        {
            mView.showError("", 3);
        }
        else
        {
            threadIsRunning = true;
            new BaseNetworkTask(mView, false)
            {

                @Override
                protected void onFinish(HttpResponse response, boolean success)
                {
                    threadIsRunning = false;
                    if (success)
                    {
                        mView.lightSuccess(position);
                    }
                }

                @Override
                protected HttpResponse onWorking()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil
                            .getInstance(mView).getToken().access_token);
                    // position indexes mList as currently loaded. The same value is returned to
                    // lightSuccess.
                    params.put("comment_id", mList.get(position).comment_id);
                    final HttpResponse response = HttpClient
                            .postHttpWithSK("http://app.hoopcircle.example/index.php/v3/api/video_comment/light",
                                    params,
                                    null);
                    return response;
                }
            }.execute();
        }
    }

    @Override
    public void delete(final int position)
    {
        if (threadIsRunning)
        {
            mView.showError("", 4);
        }
        else if (!PrefUtil.getInstance(mView).isLogin())
        {
            mView.showError("", 3);
        }
        else
        {
            threadIsRunning = true;
            new BaseNetworkTask(mView, false)
            {

                @Override
                protected void onFinish(HttpResponse response, boolean
                        success)
                {
                    threadIsRunning = false;
                    if (success)
                    {
                        // Removes the local entry before notifying the view with the same
                        // position, so mList and the view's indices stay aligned.
                        mList.remove(position);
                        mView.onDelete(position);
                    }
                }

                @Override
                protected HttpResponse onWorking()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil
                            .getInstance(mView).getToken().access_token);
                    // The comment id is read from mList when the task builds the request, so
                    // position must still be valid at that point.
                    params.put("comment_id", mList.get(position).comment_id);
                    final HttpResponse response = HttpClient
                            .postHttpWithSK("http://app.hoopcircle.example/index.php/v3/api/video_comment/delete",
                                    params,
                                    null);
                    return response;
                }
            }.execute();
        }
    }
}
