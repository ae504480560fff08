/*
 * Loads a banner list, a top-five article list and paged participant lists for one activity, and
 * sends votes. Each call runs one BaseNetworkTask: onWorking builds POST parameters that include
 * the stored access token, and onFinish parses the reply and passes it to the view. All five
 * requests share the threadIsRunning flag, so a call made while any request is pending shows an
 * error with code -100 and sends nothing. The page field drives the participant paging: getTouPiao
 * starts again from index 0, and getTouPiaos asks for the next index. setId has to run before
 * either participant request, because activity_id is sent as it is.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.BannerEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.PartakeEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.JingXuanView;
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

public class JingXuanPresenterImp implements JingXuanPresenter {
    private String         activity_id;
    private JingXuanView   mView;
    /**
     * Index of the last participant page loaded. It starts at -1, so a getTouPiaos call made
     * before any getTouPiao asks for pageIndex 0.
     */
    private int            page           = -1;
    private List<BannerEntity> mBanner;
    private List<DynamicEntity> mTop5;
    private List<PartakeEntity> mTouPiao;
    private Type           bannerType;
    private Type           top5Type;
    private Type           toupiaoType;
    /**
     * One busy flag for every request in this presenter. A banner load therefore also blocks a
     * vote until it finishes.
     */
    private boolean        threadIsRunning = false;
    private JsonParser     mParser;

    public JingXuanPresenterImp(JingXuanView view) {
        mView = view;
        mBanner = new ArrayList<>();
        mTop5 = new ArrayList<>();
        mTouPiao = new ArrayList<>();
        // The TypeTokens keep the generic element types so Gson can build typed ArrayLists. They
        // are created once and reused by every reply.
        bannerType = new TypeToken<ArrayList<BannerEntity>>() {
        }.getType();
        top5Type = new TypeToken<ArrayList<DynamicEntity>>() {
        }.getType();
        toupiaoType = new TypeToken<ArrayList<PartakeEntity>>() {
        }.getType();
        mParser = new JsonParser();
    }

    @Override
    public void getBanner() {
        if (threadIsRunning) {
            mView.showError(mView.getActivity().getString(R.string.promote_network_running), -100);
            return;
        } else
            threadIsRunning = true;

        // The second argument is the showLoading flag, the same one LikedPresenterImp passes
        // through from its caller. The banner and participant loads pass true here.
        new BaseNetworkTask(mView, true) {

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                // The flag is cleared before success is checked, so a failed request does not
                // block later calls.
                threadIsRunning = false;
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    // A reply that is not a JSON array is ignored, and the previous banners and
                    // the view stay as they were.
                    if (element.isJsonArray()) {
                        List<BannerEntity> list = new Gson().fromJson(element, bannerType);
                        // The cached list is cleared and refilled in place, so the view always
                        // receives the same list instance.
                        mBanner.clear();
                        mBanner.addAll(list);
                        mView.getBanner(mBanner);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.service.example/index.php/v3/api/video_article/newGetBanner", params, null);
            }
        }.execute();
    }


    @Override
    public void getTouPiao() {
        if (threadIsRunning) {
            mView.showError(mView.getActivity().getString(R.string.promote_network_running), -100);
            return ;
        } else
            threadIsRunning = true;

        new BaseNetworkTask(mView,true) {

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                threadIsRunning = false;
                if (success) {
                    // The whole reply is parsed by PartakeEntity.fromJson. Here false marks a
                    // first-page load; the paging call passes true instead.
                    PartakeEntity partakeEntity = PartakeEntity.fromJson(response.response);
                    mView.getTouPiao(partakeEntity,false);
                }

            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // page is reset while the request is built, so the next getTouPiaos asks for page
                // 1.
                page = 0;
                params.put("pageIndex",String.valueOf(page));
                params.put("activity_id",activity_id);
                params.put("access_token",PrefUtil.getInstance(mView).getToken().access_token);
                // Six items per page, the same size getTouPiaos uses, so the indexes line up
                // between the two calls.
                params.put("pageSize", String.valueOf(6));
                return HttpClient.postHttpWithSK("http://app.service.example/index.php/v3/api/activity/partakeList", params, null);
            }
        }.execute();
    }


    @Override
    public void getTouPiaos() {

        if (threadIsRunning) {
            mView.showError(mView.getActivity().getString(R.string.promote_network_running), -100);
            return ;
        } else
            threadIsRunning = true;

        new BaseNetworkTask(mView,true) {

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                threadIsRunning = false;
                if (success) {
                    // page advances only on success, so a failed load-more asks for the same index
                    // again. For example, after getTouPiao page is 0, this call requests 1, and
                    // page becomes 1 on success.
                    page++;

                    PartakeEntity partakeEntity = PartakeEntity.fromJson(response.response);
                    mView.getTouPiao(partakeEntity,true);
                }

            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // This asks for the page after the last one loaded, without changing page, so a
                // failure leaves the counter where it was.
                params.put("pageIndex",String.valueOf(page + 1));
                params.put("activity_id",activity_id);
                params.put("access_token",PrefUtil.getInstance(mView).getToken().access_token);
                params.put("pageSize", String.valueOf(6));
                return HttpClient.postHttpWithSK("http://app.service.example/index.php/v3/api/activity/partakeList", params, null);
            }
        }.execute();
    }

    @Override
    public void getTopFive() {
        if (threadIsRunning) {
            mView.showError(mView.getActivity().getString(R.string.promote_network_running), -100);
            return ;
        } else
            threadIsRunning = true;

        new BaseNetworkTask(mView,false) {

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                threadIsRunning = false;
                if (success) {
                    JsonElement element = new JsonParser().parse(response.response);
                    if (element.isJsonArray()) {
                        List<DynamicEntity> lists = new Gson().fromJson(element, top5Type);
                        mTop5.clear();
                        mTop5.addAll(lists);
                        // The view gets the freshly parsed list, and mTop5 keeps its own copy of
                        // the same elements.
                        mView.getTop5(lists);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token",PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.service.example/index.php/v3/api/video_article/top_articles", params, null);
            }
        }.execute();
    }


    @Override
    public void setId(String id) {
        activity_id = id;
    }

    @Override
    public void vote(final String partake_id,final int position) {
        if (threadIsRunning) {
            mView.showError(mView.getActivity().getString(R.string.promote_network_running), -100);
            return ;
        } else
            threadIsRunning = true;

        new BaseNetworkTask(mView,false) {

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                threadIsRunning = false;
                if (success) {
                    mView.voteSuccess(position);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("partake_id",partake_id);
                params.put("access_token",PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.service.example/index.php/v3/api/activity/vote", params, null);
            }
        }.execute();
    }

}
