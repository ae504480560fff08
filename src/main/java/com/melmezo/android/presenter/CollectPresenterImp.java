/*
 * Loads a paged list of collected entries from the server and hands it to a CollectView. loadData
 * resets the page counter to 0 and loadMore advances it, and both go through the private loadData.
 * That method sends pageIndex and pageSize in a BaseNetworkTask. On a JSON array reply it either
 * replaces or extends the single mList, which is passed to the view every time. setId adds an
 * optional user_id to each request.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.CollectView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectPresenterImp implements CollectPresenter
{
    private CollectView mView;
    /**
     * Accumulates every page loaded since the last refresh. The same instance is passed to
     * onSuccess each time, so the view holds a reference that later loads clear and refill.
     */
    private List<DynamicEntity> mList;
    private JsonParser mParser;
    /**
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds
     * DynamicEntity objects rather than generic maps.
     */
    private Type       listType;

    /**
     * Zero-based index sent as pageIndex. A refresh sets it to 0, and each loadMore adds 1 before
     * its request.
     */
    private int page;

    private String id;

    public CollectPresenterImp(CollectView collectView)
    {
        super();
        mView = collectView;
        mList = new ArrayList<>();
        mParser = new JsonParser();
        listType = new TypeToken<ArrayList<DynamicEntity>>()
        {
        }.getType();
    }

    @Override
    public void setId(String user_id)
    {
        id = user_id;
    }

    @Override
    public void loadData(boolean showLoading)
    {
        this.page = 0;
        loadData(false, showLoading);
    }

    @Override
    public void loadMore(boolean showLoading)
    {
        // Incremented before the request so the task asks for the next page. The first loadMore
        // after a refresh moves it from 0 to 1.
        ++this.page;
        loadData(true, showLoading);
    }

    private void loadData(final boolean loadMore, boolean showLoading)
    {
        // When the user is not logged in, no request is made and the view is not told.
        if (PrefUtil.getInstance(mView).isLogin())
        {
            new BaseNetworkTask(mView, showLoading)
            {

                @Override
                protected void onFinish(HttpResponse response, boolean
                        success)
                {
                    if (success)
                    {
                        // A body that is not valid JSON makes parse throw.
                        final JsonElement data = mParser.parse(response
                                .response);
                        if (data.isJsonArray())
                        {
                            final List<DynamicEntity> dynamicEntities = new
                                    Gson()
                                    .fromJson(data,
                                            listType);

                            // An empty array only shows a toast and processing continues. A
                            // refresh with no results therefore still clears the list and reports
                            // it empty.
                            if (dynamicEntities.size() == 0)
                            {
                                ToastUtil.showToast(mView.getActivity(),
                                        mView.getActivity().getResources()
                                                .getString(R.string.tips_no_data));
                            }
                            // A refresh replaces the old items, and load-more appends after them.
                            if (!loadMore)
                                mList.clear();
                            mList.addAll(dynamicEntities);
                            mView.onSuccess(mList);
                        }
                    }
                    else if (loadMore)
                    {
                        // Undoes the increment from loadMore so a retry asks for the same page. A
                        // failed request for page 2 leaves page at 1, and the next loadMore sends
                        // 2 again.
                        --CollectPresenterImp.this.page;
                    }
                }

                @Override
                protected HttpResponse onWorking()
                {

                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil
                            .getInstance(mView).getToken().access_token);
                    params.put("pageSize",
                            String.valueOf(15));
                    params.put("pageIndex", String.valueOf(page));
                    // user_id is sent only when setId gave a non-empty value.
                    if (!StringUtils.isEmpty(id))
                        params.put("user_id", id);

                    final HttpResponse response = HttpClient
                            .postHttpWithSK(
                                    "http://app.hoopcircle.example/index.php/v3/api/user/getCollection",
                                    params,
                                    null);
                    return response;
                }
            }.execute();
        }
    }
}
