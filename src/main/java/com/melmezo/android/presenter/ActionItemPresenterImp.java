/*
 * Fetches one video's detail, its article list and its related list, and posts a light action,
 * reporting each result to an ActionItemView. Each public method starts its own BaseNetworkTask:
 * onWorking posts the video id and the stored access token, and onFinish parses the body and calls
 * the matching view callback. getAction, getArticle and getTuijian all read the shared m_id. It
 * starts as the Intent extra keyed by MaterialEntity's simple name, and setId can replace it
 * before a request. A failure or a non-array body produces no view callback.
 */
package com.melmezo.android.presenter;

import android.util.Log;

import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.ActionItemView;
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

public class ActionItemPresenterImp implements ActionItemPresenter {

    private ActionItemView mView;
    private JsonParser mParser;
    /**
     * Separate lists let each refresh replace only its own result; the view is handed these same
     * list instances each time.
     */
    private List<DynamicEntity> mList, mTuijian;
    /**
     * Gson target type for a JSON array of DynamicEntity, shared by the article and related
     * parsers.
     */
    private Type listType;
    private String m_id;

    public ActionItemPresenterImp(ActionItemView mActionView) {
        this.mView = mActionView;
        m_id = mView.getActivity().getIntent().getStringExtra(MaterialEntity.class.getSimpleName());
        listType = new TypeToken<ArrayList<DynamicEntity>>() {
        }.getType();
        mParser = new JsonParser();
        mList = new ArrayList<>();
        mTuijian = new ArrayList<>();

    }

    @Override
    public void setId(String id) {
        // Affects requests whose onWorking runs after this call, because the id is read from the
        // field at that point.
        this.m_id = id;
    }

    @Override
    public void getAction() {

        // true turns on the loading indicator for this request.
        new BaseNetworkTask(mView, true) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {

                if (success) {

                    // The detail is a single object, so it is parsed with MaterialEntity.fromJson
                    // rather than as an array.
                    MaterialEntity material = MaterialEntity.fromJson(response.response);

                    Log.d("ActionItemAdapter", "======" + material.video_image);

                    mView.onSuccess(material);

                }

            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", m_id);
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/video/detail", params, null);
            }
        }.execute();
    }

    @Override
    public void getArticle() {

        new BaseNetworkTask(mView, true) {

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        List<DynamicEntity> list = new Gson().fromJson(element, listType);
                        // Clearing before addAll makes each call a full refresh rather than an
                        // append.
                        mList.clear();
                        mList.addAll(list);
                        mView.onArticleSuccess(mList);
                    }

                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", m_id);
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/video/getArticle", params, null);
            }
        }.execute();
    }

    @Override
    public void getTuijian() {
        new BaseNetworkTask(mView, true) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {

                        List<DynamicEntity> list = new Gson().fromJson(element, listType);
                        // Same replace-not-append rule as the article list, kept in its own list
                        // so the two results stay independent.
                        mTuijian.clear();
                        mTuijian.addAll(list);
                        mView.onTuijianSuccess(mTuijian);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", m_id);
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/video/relevant", params, null);
            }
        }.execute();
    }

    @Override
    public void light(final String id) {
        // Runs without a loading indicator and sends its own id argument instead of m_id.
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    // Only success is reported to the view; the response body is not read.
                    mView.onLight();
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", id);
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/video/light", params, null);
            }
        }.execute();
    }


}
