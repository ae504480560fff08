/*
 * Loads a topic's data page by page and hands each parsed TopicEntity to the view, together with
 * whether it was a load-more. The topic id comes from the launching intent and the page number
 * lives in this object. Each request is a BaseNetworkTask that posts the topic id, the page, a
 * page size of 10 and the stored access token.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.TopicEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.TopicDetailView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class TopicDetailPresenterImp implements TopicDetailPresenter {
    private TopicDetailView mView;
    private String topic_id;
    private int page;

    public TopicDetailPresenterImp(TopicDetailView view) {
        mView = view;
        // The activity must be started with the topic id as a string extra keyed by TopicEntity's
        // simple class name; otherwise the id is null and postHttpWithSK leaves that parameter
        // out.
        topic_id = mView.getActivity().getIntent().getStringExtra(TopicEntity.class.getSimpleName());
    }

    @Override
    public void loadData(boolean showLoading) {
        page = 0;
        loadData(false, showLoading);
    }

    @Override
    public void loadMore(boolean showLoading) {
        page++;
        loadData(true, showLoading);
    }

    private void loadData(final boolean loadMore, boolean showLoading) {
        new BaseNetworkTask(mView, showLoading) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    TopicEntity entity = TopicEntity.fronJson(response.response);
                    // The no-data toast needs a parsed entity whose list is empty; a null entity
                    // is still passed on.
                    if (entity != null && entity.list.size() == 0) {
                        ToastUtil.showToast(mView.getActivity(), mView.getActivity().getResources().getString(R.string.tips_no_data));
                    }
                    mView.onSuccess(entity, loadMore);
                } else {
                    if (loadMore) {
                        page--;
                    }
                    // Failure also reaches the view, as a null entity with the same loadMore flag,
                    // after a failed load-more has stepped the page back.
                    mView.onSuccess(null, loadMore);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("topic_id", topic_id);
                params.put("pageIndex", String.valueOf(page));
                params.put("pageSize", String.valueOf(10));
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/video_article/topic", params, null);
            }
        }.execute();
    }
}
