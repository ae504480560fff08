/*
 * Loads one long video's detail and a paged list of related videos, and posts likes and share,
 * download and watch counters for that video. Every request carries the current video id and the
 * stored access token. The id is first read from the launching intent and can be replaced later by
 * setId. Related videos build up in one list: getTuijian restarts at page 0 and replaces the list,
 * getTuijians moves to the next page and appends, and a failed append steps the page back.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.VideoDetailView;
import com.melmezo.android.utils.PrefUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDetailPresenterImp implements VideoDetailPresenter {
    private VideoDetailView mView;
    /**
     * Holds every related-video page loaded so far; the same list instance is passed to the view
     * after each successful load.
     */
    private List<LongVideoEntity> mTuijian;
    private String video_id;
    /**
     * Gson needs a Type token to deserialize into a generic ArrayList, so the token is built once
     * and reused for every page.
     */
    private Type tuijianType;
    private JsonParser mParser;
    /**
     * Zero-based page index for the related list, sent as pageIndex.
     */
    private int page;

    public VideoDetailPresenterImp(VideoDetailView view) {
        mView = view;
        // The extra is keyed by the entity's simple class name; setId overwrites this value.
        video_id = mView.getActivity().getIntent().getStringExtra(LongVideoEntity.class.getSimpleName());
        tuijianType = new TypeToken<ArrayList<LongVideoEntity>>() {
        }.getType();
        mTuijian = new ArrayList<>();
        mParser = new JsonParser();
    }

    @Override
    public void setId(String id) {
        video_id = id;
    }

    @Override
    public void getVideos() {
        new BaseNetworkTask(mView, true) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                // On failure the view receives null instead of an entity, so getVideoSuccess must
                // handle null.
                mView.getVideoSuccess(success ? LongVideoEntity.fronJson(response.response) : null);
            }

            @Override
            protected HttpResponse onWorking() {
                return post("http://app.example/index.php/v3/api/long_video/detail");
            }
        }.execute();
    }

    @Override
    public void getTuijian(boolean isShowLoading) {
        // A fresh load restarts at page 0 and tells loadData to replace the list.
        page = 0;
        loadData(false, isShowLoading);
    }

    @Override
    public void getTuijians(boolean showLoading) {
        // The page is advanced before the request is built because onWorking reads the field; for
        // example, page 0 becomes 1 and page 1 is requested.
        page++;
        loadData(true, showLoading);
    }

    @Override
    public void light() {
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                // Only success reaches the view; a failed like is dropped here.
                if (success) {
                    mView.lightSuccess();
                }
            }

            @Override
            protected HttpResponse onWorking() {
                return post("http://app.example/index.php/v3/api/long_video/light");
            }
        }.execute();
    }

    @Override
    public void countShare() {
        count("http://app.example/index.php/v3/api/long_video/share");
    }

    @Override
    public void countDownload() {
        count("http://app.example/index.php/v3/api/long_video/download");
    }

    @Override
    public void countWatch() {
        count("http://app.example/index.php/v3/api/long_video/watch");
    }

    /**
     * Posts the video id and token to a counter endpoint and ignores the outcome.
     */
    private void count(final String url) {
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {

            }

            @Override
            protected HttpResponse onWorking() {
                return post(url);
            }
        }.execute();
    }

    /**
     * Shared request body for detail, like and counters: the current video id plus the stored
     * access token, posted with no third argument.
     */
    private HttpResponse post(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("long_video_id", video_id);
        params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
        return HttpClient.postHttpWithSK(url, params, null);
    }

    private void loadData(final boolean loadMore, boolean showLoading) {
        new BaseNetworkTask(mView, showLoading) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    // A response that is not a JSON array is skipped: the list stays as it was and
                    // the view is not notified.
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        List<LongVideoEntity> list = new Gson().fromJson(element, tuijianType);
                        // A fresh load clears first so a pull-to-refresh replaces the pages rather
                        // than duplicating them.
                        if (!loadMore) {
                            mTuijian.clear();
                        }
                        mTuijian.addAll(list);
                        mView.getTuijains(mTuijian);
                    }
                } else if (loadMore) {
                    // Undoes the increment from getTuijians so the next attempt asks for the same
                    // page again; for example, 1 goes back to 0.
                    page--;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("long_video_id", video_id);
                params.put("pageIndex", String.valueOf(page));
                // Six related videos per page.
                params.put("pageSize", String.valueOf(6));
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/long_video/relevant", params, null);
            }
        }.execute();
    }
}
