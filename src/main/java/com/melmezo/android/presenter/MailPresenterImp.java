/*
 * Fetches system messages for a MailView using the stored access token. The JSON array is parsed
 * with Gson into mList, and the whole accumulated list goes to getMails. A fresh load clears the
 * list before adding the response; loadMore appends the response to what is already held. page is
 * set to 1 or raised, while the request parameters carry only the access token.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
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

public class MailPresenterImp implements MailPresenter {
    private MailView mView;
    private JsonParser mParser;
    private List<MailEntity> mList;
    private Type listType;
    /**
     * Set to 1 by loadData and raised by loadMore; it is never lowered.
     */
    private int page;

    public MailPresenterImp(MailView view) {
        this.mView = view;
        listType = new TypeToken<ArrayList<MailEntity>>() {
        }.getType();
        mParser = new JsonParser();
        mList = new ArrayList<>();
    }

    @Override
    public void loadData(boolean isShpwProgress) {
        page = 1;
        // The private overload takes loadMore first, so this is a fresh load using the caller's
        // progress choice.
        loadData(false, isShpwProgress);

    }

    @Override
    public void loadMore(boolean isShowProgress) {
        page++;
        // Load-more always passes false for progress, whatever value the caller gave.
        loadData(true, false);
    }

    private void loadData(final boolean loadMore, boolean isShowProgress) {
        new BaseNetworkTask(mView, isShowProgress) {

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView.getActivity()).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/user/getSystemMessage",
                        params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    // A non-array response leaves mList and the view unchanged.
                    if (element.isJsonArray()) {
                        Gson gson = new Gson();
                        List<MailEntity> temp = gson.fromJson(element, listType);
                        if (!loadMore) {
                            mList.clear();
                        }
                        // On load-more the new messages are added after the existing ones, and the
                        // same list object is passed to getMails.
                        mList.addAll(temp);
                        mView.getMails(mList);
                    }
                }
            }
        }.execute();
    }
}
