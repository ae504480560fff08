/*
 * Loads the sections of an ActionView screen, each through its own BaseNetworkTask: banner, hot
 * topics, recommended long videos, paged pictures and top articles. Every request posts the stored
 * access token. onFinish parses a JSON array using that section's TypeToken type, refreshes the
 * cached list for that section and hands it to the view. getBanner, getVideos and image paging
 * first check the token; when it is empty they show the please-login-again message instead of
 * sending a request. Image paging shares the page field and mImage: getImages restarts at page 0
 * and replaces the list, while getMoreImages moves to the next page and appends.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.BannerEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.VideoTopicEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.network.TheBallerUrls;
import com.melmezo.android.ui.views.mvpviews.ActionView;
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

public class ActionPresenterImp implements ActionPresenter {

    private ActionView mView;
    /**
     * Built once in the constructor, because a generic list type cannot be written as a plain
     * class literal; the anonymous TypeToken subclass captures it.
     */
    private Type bannerType, videoType, topicType, imageType, top5Type;
    private List<VideoTopicEntity> mTopic;
    private List<LongVideoEntity> mVideo;
    private List<BannerEntity> mBanner;
    private List<ImageEntity> mImage;
    private List<DynamicEntity> mTop5;
    private JsonParser mParser;
    /**
     * Zero-based pageIndex used only by the picture feed; the other sections are not paged.
     */
    private int page;

    public ActionPresenterImp(ActionView mView) {
        this.mView = mView;
        topicType = new TypeToken<ArrayList<VideoTopicEntity>>() {
        }.getType();
        videoType = new TypeToken<ArrayList<LongVideoEntity>>() {
        }.getType();
        bannerType = new TypeToken<ArrayList<BannerEntity>>() {
        }.getType();
        imageType = new TypeToken<ArrayList<ImageEntity>>() {
        }.getType();
        top5Type = new TypeToken<ArrayList<DynamicEntity>>() {
        }.getType();
        mVideo = new ArrayList<>();
        mTopic = new ArrayList<>();
        mBanner = new ArrayList<>();
        mImage = new ArrayList<>();
        mTop5 = new ArrayList<>();
        mParser = new JsonParser();
    }


    @Override
    public void getBanner() {

        // An empty token stops the request before any task is created; code 3 is passed to
        // showError as is.
        if (StringUtils.isEmpty(PrefUtil.getInstance(mView.getActivity()).getToken().access_token)) {
            mView.showError(mView.getActivity().getResources().getString(R.string.please_login_again), 3);
        } else {

            new BaseNetworkTask(mView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        JsonElement element = mParser.parse(response.response);
                        if (element.isJsonArray()) {
                            List<BannerEntity> list = new Gson().fromJson(element, bannerType);
                            mBanner.clear();
                            mBanner.addAll(list);
                            mView.getBannerSuccess(mBanner);
                        }
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/video/getBanner", params, null);
                }
            }.execute();
        }
    }

    @Override
    public void getHotTopic() {
        // Sent without a loading indicator and without the token check that banner and videos
        // make.
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        List<VideoTopicEntity> list = new Gson().fromJson(element, topicType);
                        mTopic.clear();
                        mTopic.addAll(list);
                        mView.getTopicSuccess(mTopic);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                // The endpoint comes from the TheBallerUrls constant rather than a literal.
                return HttpClient.postHttpWithSK(TheBallerUrls.GET_ALL_VIDEO_TOPIC, params, null);
            }
        }.execute();
    }

    @Override
    public void getVideos() {
        if (StringUtils.isEmpty(PrefUtil.getInstance(mView.getActivity()).getToken().access_token)) {
            mView.showError(mView.getActivity().getResources().getString(R.string.please_login_again), 3);
        } else {
            new BaseNetworkTask(mView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        JsonElement element = mParser.parse(response.response);
                        if (element.isJsonArray()) {
                            List<LongVideoEntity> list = new Gson().fromJson(element, videoType);
                            mVideo.clear();
                            mVideo.addAll(list);
                            mView.getVideoSuccess(mVideo);
                        }
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> param = new HashMap<>();
                    param.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    // One unpaged request whose result fully replaces mVideo.
                    return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/long_video/recomment_long_video", param, null);
                }
            }.execute();
        }
    }

    @Override
    public void getTopFive() {

        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {

                if (success) {

                    // Parsed with a new JsonParser rather than the shared mParser.
                    JsonElement element = new JsonParser().parse(response.response);

                    if (element.isJsonArray()) {

                        List<DynamicEntity> lists = new Gson().fromJson(element, top5Type);

                        mTop5.clear();

                        mTop5.addAll(lists);

                        // The view receives the newly parsed list; mTop5 keeps its own copy of the
                        // same elements.
                        mView.getTop5Success(lists);
                    }

                }


            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/video_article/top_articles", params, null);

            }
        }.execute();


    }

    @Override
    public void getMoreImages(boolean showLoading) {
        // The increment comes before loadData, so onWorking sends the next page: after getImages
        // (page 0), one call requests page 1.
        page++;
        loadData(true, showLoading);
    }

    @Override
    public void getImages(boolean showLoading) {

        // Resetting to 0 and passing loadMore false makes the result replace mImage rather than
        // extend it.
        page = 0;
        loadData(false, showLoading);

    }

    private void loadData(boolean loadMore, boolean showLoading) {

        if (StringUtils.isEmpty(PrefUtil.getInstance(mView.getActivity()).getToken().access_token)) {
            // Image paging passes code 2 here, where banner and videos pass 3.
            mView.showError(mView.getActivity().getResources().getString(R.string.please_login_again), 2);
        } else {
            new BaseNetworkTask(mView, showLoading) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        JsonElement element = mParser.parse(response.response);
                        if (element.isJsonArray()) {
                            List<ImageEntity> list = new Gson().fromJson(element, imageType);
                            // A first page clears mImage and later pages append, so the view
                            // always gets the whole accumulated list; for example, two pages of 10
                            // items give 20.
                            if (!loadMore) {
                                mImage.clear();
                            }
                            mImage.addAll(list);
                            mView.getImageSuccess(mImage);
                        }
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    params.put("pageIndex", String.valueOf(page));
                    return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/Pictures/recomment_pictures", params, null);
                }
            }.execute();
        }


    }
}
