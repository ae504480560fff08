/*
 * Submits a video post to the server and returns the created post's id and image URL to a
 * CreateVideoView. createvideo rejects the call when a submission is still in flight (error code
 * 4) or the user is not logged in (code 3). Otherwise, when the media URLs pass the
 * StringUtils.isEmpty check, it starts a BaseNetworkTask that posts the fields and reads
 * video_article_id and image_url from the JSON object reply. The threadIsRunning flag is set
 * before the task starts and cleared in onFinish, on success and on failure alike.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.CreateVideoView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class CreateVideoPresenterImp implements CreateVideoPresenter
{
    private CreateVideoView mView;

    /**
     * Blocks a second submission until the current task's onFinish runs.
     */
    private boolean         threadIsRunning;

    /**
     * Both hold the values from the last reply that contained them. A reply missing a key leaves
     * the earlier value (null before any), and that stale value is what onCreateSuccess receives.
     */
    private String          id;
    private String          url;

    public CreateVideoPresenterImp(CreateVideoView view)
    {
        super();
        this.mView = view;
    }

    @Override
    public void createvideo(final String message, final String image_url,
                                      final String video_url, final String
                                                  video_id, final boolean isAdd, final String atusers)
    {
        // Checks run busy first, then login, then the media URLs. When the URL check fails, the
        // call returns without telling the view.
        if (threadIsRunning)
        {
            mView.showError("", 4);
        }
        else if (!PrefUtil.getInstance(mView.getActivity()).isLogin())
        {
            mView.showError("", 3);
        }
        else if (!StringUtils.isEmpty(video_url, image_url))
        {
            // Set before the task starts, so a repeated tap is answered with code 4 until onFinish
            // clears it.
            threadIsRunning = true;
            new BaseNetworkTask(mView, true)
            {

                @Override
                protected void onFinish(HttpResponse response, boolean success)
                {
                    threadIsRunning = false;
                    if (success)
                    {
                        JsonParser parser = new JsonParser();
                        // getAsJsonObject throws if the reply is not a JSON object.
                        final JsonObject root = parser.parse(response
                                .response).getAsJsonObject();
                        if (root.has("video_article_id"))
                        {
                            id = root.get("video_article_id")
                                    .getAsString();
                        }
                        if (root.has("image_url"))
                        {
                            url = root.get("image_url").getAsString();
                        }
                        mView.onCreateSuccess(id, url);
                    }
                }

                @Override
                protected HttpResponse onWorking()
                {
                    Map<String, String> paramas = new HashMap<>();
                    paramas.put("video_url", video_url);
                    paramas.put("image_url", image_url);
                    // Optional fields are added only when non-empty, so blank message, video_id or
                    // at_users entries are never sent.
                    if (!StringUtils.isEmpty(message))
                    {
                        paramas.put("message", message);
                    }
                    if (!StringUtils.isEmpty(video_id))
                    {
                        paramas.put("video_id", video_id);
                    }
                    if (!StringUtils.isEmpty(atusers))
                    {
                        paramas.put("at_users", atusers);
                    }
                    // add is sent as "1" only when isAdd is true and is left out otherwise.
                    if (isAdd)
                    {
                        paramas.put("add", "1");
                    }
                    paramas.put("access_token", PrefUtil
                            .getInstance(mView
                                    .getActivity()).getToken().access_token);
                    final HttpResponse response = HttpClient
                            .postHttpWithSK("http://app.hoopcircle.example/index.php/v3/api/video_article/create",
                                    paramas, null);
                    return response;
                }
            }.execute();
        }
    }
}
