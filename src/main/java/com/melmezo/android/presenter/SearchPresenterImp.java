/*
 * Runs keyword searches against the server, one endpoint per result kind, each on its own
 * background network task. Every method posts the text as the keyword parameter. On success the
 * typed searches parse the body; only when it is a JSON array do they convert it with Gson, using
 * a Type prepared in the constructor, and hand it to the matching view callback. searchAll instead
 * passes the raw body to SearchEntity.fronJson. Failed requests and non-array bodies produce no
 * callback from this class.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.entities.SearchEntity;
import com.melmezo.android.entities.TopicEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.SearchView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPresenterImp implements SearchPresenter {
    private SearchView mView;
    /**
     * Gson needs these generic list Types because erasure hides the element class at run time;
     * each is built once from an anonymous TypeToken subclass and reused by every search of its
     * kind.
     */
    private Type topicType;
    private Type videoType;
    private Type actionType;
    private Type imageType;
    private Type userType;
    /**
     * One parser shared by all callbacks; each callback uses it only to check that the body is an
     * array before Gson converts it.
     */
    private JsonParser mParser;
    /**
     * Result lists owned by the presenter and reused across searches. Each success clears the list
     * and refills it, and the view receives that same list object, so a view that keeps the
     * reference sees it replaced by the next result of that kind.
     */
    private List<LongVideoEntity> mVideo;
    private List<TopicEntity> mTopic;
    private List<UserEntity> mUser;
    private List<ImageEntity> mImage;
    private List<MaterialEntity> mAction;

    /**
     * The constructor prepares every Type and list up front, so each callback only parses and
     * fills.
     */
    public SearchPresenterImp(SearchView view) {
        mView = view;
        mParser = new JsonParser();
        topicType = new TypeToken<ArrayList<TopicEntity>>() {
        }.getType();
        videoType = new TypeToken<ArrayList<LongVideoEntity>>() {
        }.getType();
        actionType = new TypeToken<ArrayList<MaterialEntity>>() {
        }.getType();
        imageType = new TypeToken<ArrayList<ImageEntity>>() {
        }.getType();
        userType = new TypeToken<ArrayList<UserEntity>>() {
        }.getType();
        mVideo = new ArrayList<>();
        mTopic = new ArrayList<>();
        mUser = new ArrayList<>();
        mImage = new ArrayList<>();
        mAction = new ArrayList<>();
    }

    @Override
    public void searchAll(final String txt) {
        // Every search here passes false as the second BaseNetworkTask argument, unlike
        // SearchUserPresenterImp, which passes true.
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuc) {
                if (isSuc) {
                    // The whole body goes to SearchEntity.fronJson without the array check the
                    // other searches make.
                    mView.searchAllSuccess(SearchEntity.fronJson(response.response));
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("keyword", txt);
                return HttpClient.postHttpWithSK("http://api.sample.example/index.php/v3/api/video/search_all", params, null);
            }
        }.execute();
    }

    @Override
    public void searchUser(final String txt) {
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuc) {
                if (isSuc) {
                    // A body that is valid JSON but not an array, such as an object, ends here
                    // with no callback, and the list keeps its previous results.
                    JsonElement result = SearchPresenterImp.this.mParser.parse(response.response);
                    if (result.isJsonArray()) {
                        List<UserEntity> temp = new Gson().fromJson(result, userType);
                        // Clearing before adding replaces rather than appends, so two searches in
                        // a row show only the second result set.
                        mUser.clear();
                        mUser.addAll(temp);
                        mView.searchUserSuccess(mUser);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("keyword", txt);
                // Same endpoint SearchUserPresenterImp uses, but that class sends nickname and
                // pageSize while this sends only keyword.
                return HttpClient.postHttpWithSK("http://api.sample.example/index.php/v3/api/user/search", params, null);

            }
        }.execute();
    }

    @Override
    public void searchTopic(final String txt) {
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuc) {
                if (isSuc) {
                    JsonElement result = SearchPresenterImp.this.mParser.parse(response.response);
                    if (result.isJsonArray()) {
                        List<TopicEntity> temp = new Gson().fromJson(result, topicType);
                        mTopic.clear();
                        mTopic.addAll(temp);
                        mView.searchTopicSuccess(mTopic);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("keyword", txt);
                // Topic results come from the video_article search endpoint.
                return HttpClient.postHttpWithSK("http://api.sample.example/index.php/v3/api/video_article/search", params, null);

            }

        }.execute();
    }

    @Override
    public void searchVideo(final String txt) {
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuc) {
                if (isSuc) {
                    JsonElement result = SearchPresenterImp.this.mParser.parse(response.response);
                    if (result.isJsonArray()) {
                        List<LongVideoEntity> temp = new Gson().fromJson(result, videoType);
                        mVideo.clear();
                        mVideo.addAll(temp);
                        mView.searchVideoSuccess(mVideo);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("keyword", txt);
                // Video results come from the long_video endpoint and are parsed as
                // LongVideoEntity.
                return HttpClient.postHttpWithSK("http://api.sample.example/index.php/v3/api/long_video/search", params, null);
            }
        }.execute();
    }

    @Override
    public void searchImage(final String txt) {
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuc) {
                if (isSuc) {
                    JsonElement result = SearchPresenterImp.this.mParser.parse(response.response);
                    if (result.isJsonArray()) {
                        // Example: a body holding a two-element array yields a two-element list,
                        // which replaces whatever mImage held before.
                        List<ImageEntity> temp = new Gson().fromJson(result, imageType);
                        mImage.clear();
                        mImage.addAll(temp);
                        mView.searchImageSuccess(mImage);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("keyword", txt);
                return HttpClient.postHttpWithSK("http://api.sample.example/index.php/v3/api/pictures/search", params, null);
            }
        }.execute();
    }

    @Override
    public void searchAction(final String txt) {
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuc) {
                if (isSuc) {
                    JsonElement result = SearchPresenterImp.this.mParser.parse(response.response);
                    if (result.isJsonArray()) {
                        // Action results come from the plain video search endpoint and are parsed
                        // as MaterialEntity.
                        List<MaterialEntity> temp = new Gson().fromJson(result, actionType);
                        mAction.clear();
                        mAction.addAll(temp);
                        mView.searchActionSuccess(mAction);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("keyword", txt);
                return HttpClient.postHttpWithSK("http://api.sample.example/index.php/v3/api/video/search", params, null);
            }
        }.execute();
    }
}
