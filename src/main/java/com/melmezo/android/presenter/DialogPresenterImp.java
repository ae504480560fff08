/*
 * Drives a comment dialog for one item, which setId marks as either a long video or a picture set.
 * Every request goes to the video or picture variant of a comment endpoint depending on isVideo,
 * and names the item under long_video_id or pictures_id, so setId must run first. Listing loads
 * six at a time into the shared mList handed to the view, comment posts a new comment, and light
 * marks the comment at a list index. List loading and comment posting each have their own
 * in-flight flag, so one of each can run at once.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.DialogView;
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

public class DialogPresenterImp implements DialogPresenter
{

    private DialogView mView;

    private String     mId;

    private boolean isVideo;
    /**
     * Set while a list load runs. A second load is refused with the network-running message rather
     * than queued.
     */
    private boolean threadIsRunning = false;
    /**
     * Kept separate from threadIsRunning so posting a comment is not blocked by a list load.
     */
    private boolean commentRunning = false;

    private Type                   mType;
    private JsonParser             mParser;
    private List<CommentEntity>    mList;

    /**
     * Zero-based pageIndex. A refresh resets it and loadMore advances it.
     */
    private int page = 0;

    public DialogPresenterImp(DialogView view)
    {
        super();
        this.mView = view;
        mType = new TypeToken<ArrayList<CommentEntity>>()
        {
        }.getType();
        mParser = new JsonParser();
        mList = new ArrayList<>();
    }

    @Override
    public void setId(String id, boolean isVideo)
    {
        this.mId = id;
        this.isVideo = isVideo;
    }

    @Override
    public void comment(final String content, final String comment_id, final
    String atusers)
    {
        // Empty content is rejected with code -100 and a localized message before the busy check
        // is reached.
        if (StringUtils.isEmpty(content))
        {
            mView.showError(mView.getActivity().getString(R.string.vaild_comment_fail), -100);
            return;
        }
        if (commentRunning)
        {
            mView.showError(mView.getActivity().getString(R.string
                    .promote_network_running), -100);
            return;
        }
        {
            commentRunning = true;
            new BaseNetworkTask(mView, true)
            {

                @Override
                protected void onFinish(HttpResponse response, boolean
                        success)
                {
                    commentRunning = false;
                    if (success)
                    {
                        mView.onCreateSuccess();
                    }
                }

                @Override
                protected HttpResponse onWorking()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil
                            .getInstance(mView).getToken().access_token);
                    params.put("content", content);
                    // comment_id and at_users are sent only when non-empty. Without them the
                    // request carries just the token, the content and the item id.
                    if (!StringUtils.isEmpty(comment_id))
                    {
                        params.put("comment_id", comment_id);
                    }
                    if (!StringUtils.isEmpty(atusers))
                    {
                        params.put("at_users", atusers);
                    }
                    final HttpResponse response;
                    if (isVideo)
                    {
                        params.put("long_video_id", mId);
                        response = HttpClient.postHttpWithSK
                                ("http://app.hoopcircle.example/index.php/v3/api/long_video_comment/create",
                                        params, null);
                    }
                    else
                    {
                        params.put("pictures_id", mId);
                        response = HttpClient
                                .postHttpWithSK("http://app.hoopcircle.example/index.php/v3/api/pictures_comment/create",
                                        params, null);
                    }
                    return response;
                }
            }

                    .execute();
        }
    }

    @Override
    public void loadData(boolean showProgress)
    {
        this.page = 0;
        loadData(false, showProgress);
    }

    @Override
    public void loadMore(boolean showProgress)
    {
        // The page advances only when no load is running, so a call refused as busy does not skip
        // a page. With page 1 in flight, a second loadMore leaves page at 1.
        if (!threadIsRunning)
            ++this.page;
        loadData(true, showProgress);
    }

    private void loadData(final boolean loadmore, boolean show)
    {
        if (threadIsRunning)
        {
            mView.showError(mView.getActivity().getString(R.string
                    .promote_network_running), -100);
        }
        else
        {
            threadIsRunning = true;
            new BaseNetworkTask(mView, show)
            {

                @Override
                protected void onFinish(HttpResponse response, boolean
                        success)
                {
                    threadIsRunning = false;
                    if (success)
                    {
                        final JsonElement root = mParser.parse(response
                                .response);
                        // A reply that is not a JSON array leaves mList unchanged, and the view is
                        // not notified.
                        if (root.isJsonArray())
                        {
                            final JsonArray jsonArray = root
                                    .getAsJsonArray();
                            final Gson gson = new Gson();
                            final List<CommentEntity> tempList = gson
                                    .fromJson(jsonArray,
                                            mType);
                            // A refresh replaces the list and load-more appends, so mList indices
                            // keep matching the positions that light later receives.
                            if (!loadmore)
                                mList.clear();
                            mList.addAll(tempList);
                            mView.onSuccess(mList);
                        }
                    }
                }

                @Override
                protected HttpResponse onWorking()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil
                            .getInstance(mView).getToken().access_token);
                    // Six comments are requested per page, so a full refresh plus two full
                    // load-more pages gives 18 items in mList.
                    params.put("pageSize",
                            String.valueOf(6));
                    params.put("pageIndex", String.valueOf(page));
                    final HttpResponse response;
                    if (isVideo)
                    {
                        params.put("long_video_id", mId);
                        response = HttpClient.postHttpWithSK
                                ("http://app.hoopcircle.example/index.php/v3/api/long_video_comment/list",
                                        params, null);
                    }
                    else
                    {
                        params.put("pictures_id", mId);
                        response = HttpClient.postHttpWithSK
                                ("http://app.hoopcircle.example/index.php/v3/api/pictures_comment/list",
                                        params, null);
                    }
                    return response;
                }
            }.execute();
        }
    }

    @Override
    public void light(final int count)
    {
        // No in-flight flag and no loading indicator here, so several light requests can be sent
        // at once.
        new BaseNetworkTask(mView, false)
        {
            @Override
            protected void onFinish(HttpResponse response, boolean
                    success)
            {
                if (success)
                {
                    mView.lightSuccess(count);
                }
            }

            @Override
            protected HttpResponse onWorking()
            {
                Map<String, String> params = new HashMap<>();
                // count is an index into mList, so it has to lie within the items loaded so far.
                // The same value is passed back to lightSuccess.
                params.put("comment_id", mList.get(count).comment_id);
                params.put("access_token", PrefUtil
                        .getInstance(mView).getToken().access_token);
                HttpResponse response;
                if (isVideo)
                {
                    response = HttpClient.postHttpWithSK
                            ("http://app.hoopcircle.example/index.php/v3/api/long_video_comment/light",
                                    params, null);
                }
                else
                {
                    response = HttpClient.postHttpWithSK
                            ("http://app.hoopcircle.example/index.php/v3/api/pictures_comment/light",
                                    params, null);
                }
                return response;
            }
        }.execute();
    }

}
