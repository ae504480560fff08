/*
 * Publishes a video post by POSTing either to the video-article create endpoint or to the activity
 * create endpoint through BaseNetworkTask, then reports the outcome to PostVideoView. Both methods
 * share one threadIsRunning flag, so only one publish of either kind can be pending at a time.
 * createVideo parses the article id and image URL from the response and passes them to
 * onCreateSuccess. createActivity only logs the response and signals onActivitySuccess.
 */
package com.melmezo.android.presenter;

import android.util.Log;

import com.melmezo.android.entities.VideoTopicEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.PostVideoView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostVideoPresenterImp implements PostVideoPresenter {
    private List<VideoTopicEntity> mTopic;
    private PostVideoView mView;
    private JsonParser mParser;
    private Type topicType;
    private boolean threadIsRunning;
    /**
     * Article id from the most recent createVideo response. If a response lacks the key, the
     * previous value stays and is still passed to onCreateSuccess.
     */
    private String id;
    /**
     * Image URL from the most recent createVideo response. It is kept the same way as id when the
     * key is absent.
     */
    private String url;

    public PostVideoPresenterImp(PostVideoView mView) {
        this.mView = mView;
        this.mTopic = new ArrayList<>();
        mParser = new JsonParser();
        topicType = new TypeToken<ArrayList<VideoTopicEntity>>() {
        }.getType();
    }

    @Override
    public void createVideo(final String message, final String image_url, final String video_url, final String file_id, final boolean add, final String atUsers, final String topic_id) {
        // While any publish is pending, code 4 goes to the view and nothing is sent.
        if (threadIsRunning) {
            mView.showError("", 4);
            return;
        }
        // This check returns without any view callback. It comes before the flag is raised, so a
        // rejected call does not block later ones.
        if (StringUtils.isEmpty(video_url, image_url)) {
            return;
        }
        // Raised only once the call is going to send, and cleared in onFinish whatever the result.
        threadIsRunning = true;
        new BaseNetworkTask(mView, true) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                // Cleared before the success check, so a failed publish can be retried.
                threadIsRunning = false;
                if (isSuccess) {
                    JsonParser parser = new JsonParser();
                    // A successful response is parsed as a JSON object. Each key is read only when
                    // present.
                    JsonObject object = parser.parse(response.response).getAsJsonObject();
                    if (object.has("video_article_id"))
                        id = object.get("video_article_id").getAsString();
                    if (object.has("image_url"))
                        url = object.get("image_url").getAsString();
                    mView.onCreateSuccess(id, url);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                // video_url and image_url are always sent. message, topic_id and at_users are sent
                // only when non-empty. file_id is sent under the key video_id. add is sent as "1"
                // only when true and is otherwise omitted.
                Map<String, String> paramas = new HashMap<>();
                paramas.put("video_url", video_url);
                paramas.put("image_url", image_url);
                if (!StringUtils.isEmpty(message))
                    paramas.put("message", message);
                if (!StringUtils.isEmpty(file_id))
                    paramas.put("video_id", file_id);
                if (!StringUtils.isEmpty(topic_id))
                    paramas.put("topic_id", topic_id);
                if (!StringUtils.isEmpty(atUsers))
                    paramas.put("at_users", atUsers);
                if (add)
                    paramas.put("add","1");
                // The token is read through the activity context, then added last.
                paramas.put("access_token", PrefUtil.getInstance(mView.getActivity()).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.clipshare.example/index.php/v3/api/video_article/create",
                        paramas, null);
            }
        }.execute();
    }

    @Override
    public void createActivity(final String message, final String image_url, final String video_url, final String video_id, final boolean add, final String atUsers, final String activity_id) {
        if (threadIsRunning) {
            mView.showError("", 4);
            return;
        }
        if (StringUtils.isEmpty(video_url, image_url))
            return;
        threadIsRunning = true;
        new BaseNetworkTask(mView, true) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                // Cleared before the success check, as in createVideo, so a failure still allows
                // another publish.
                threadIsRunning = false;
                if (isSuccess) {
                    Log.d("PostVideoPresenterImp", "=====1=======" + response.response);
                    mView.onActivitySuccess();
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> paramas = new HashMap<>();
                paramas.put("video_url", video_url);
                paramas.put("image_url", image_url);
                if (!StringUtils.isEmpty(message))
                    paramas.put("message", message);
                if (!StringUtils.isEmpty(video_id))
                    paramas.put("video_id", video_id);
                if (!StringUtils.isEmpty(activity_id))
                    paramas.put("activity_id", activity_id);
                if (!StringUtils.isEmpty(atUsers))
                    paramas.put("at_users", atUsers);
                if (add)
                    paramas.put("add","1");
                paramas.put("access_token", PrefUtil.getInstance(mView.getActivity()).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.clipshare.example/index.php/v3/api/activity/create",
                        paramas, null);
            }
        }.execute();
    }
}
