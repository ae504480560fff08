/*
 * Fetches the list of live rooms and the users of one room, which setRoomId chooses. Both replies
 * are JSON arrays, and Gson turns them into LiveEntity lists with the same listType. There is no
 * busy flag here, so the two requests can run at once. mList is reassigned by whichever reply
 * arrives last.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.LiveEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.LiveView;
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

public class LivePresenterImp implements LivePresenter {
    private LiveView mView;
    /**
     * setRoomId must be called before getRoomUsers, because this value is sent as the room_id
     * parameter as it is.
     */
    private String   roomId;
    private List<LiveEntity> mList;
    private Type listType;
    private JsonParser mParser;

    public LivePresenterImp(LiveView mLiveView) {
        mView = mLiveView;
        mList = new ArrayList<>();
        listType = new TypeToken<ArrayList<LiveEntity>>() {
        }.getType();
        mParser = new JsonParser();
    }

    @Override
    public void setRoomId(String id) {
        roomId = id;
    }

    @Override
    public void getRoomUsers() {
        new BaseNetworkTask(mView,false) {

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                // A failed request or a reply that is not a JSON array leaves mList unchanged, and
                // the view gets no callback.
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        // mList is replaced with a new list rather than filled in place. A list
                        // handed to the view earlier keeps its old contents.
                        mList = new Gson().fromJson(element, listType);
                        mView.getRoomUsers(mList);
                    }
                }

            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                params.put("room_id",roomId);
                return HttpClient.postHttpWithSK("http://app.service.example/index.php/v3/api/user/getRoomUsers", params, null);
            }
        }.execute();
    }

    @Override
    public void getRooms() {
        new BaseNetworkTask(mView,false) {

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        mList = new Gson().fromJson(element, listType);
                        // The room list goes into the same field that getRoomUsers uses, so mList
                        // holds whichever of the two replies arrived last.
                        mView.getRooms(mList);
                    }
                }

            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.service.example/index.php/v3/api/user/getRooms", params, null);
            }
        }.execute();
    }
}
