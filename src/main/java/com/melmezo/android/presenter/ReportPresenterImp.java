/*
 * Sends a report about an article for a logged-in user. report builds the reason text from a
 * resource string array and the user's own text, then posts it with the stored access token on a
 * background network task. It tells the view when the server accepts the report. Users who are not
 * logged in get an error on the view and no request is sent.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.ReportView;
import com.melmezo.android.utils.PrefUtil;

import java.util.HashMap;
import java.util.Map;

public class ReportPresenterImp implements ReportPresenter {

    private ReportView mView;
    private String mContent;
    /**
     * Labels from R.array.report_reasons, loaded once in the constructor; report indexes them by
     * report_reason, so that value must lie within the array.
     */
    private String[] reasons;

    public ReportPresenterImp(ReportView view) {
        mView = view;
        reasons = mView.getActivity().getResources().getStringArray(R.array.report_reasons);
    }

    @Override
    public void report(final String article_id, int report_reason, String content) {
        if (!PrefUtil.getInstance(mView).isLogin()) {
            mView.showError("", 3);
        } else {
            // reason 0 sends only the user's own text, others prefix the chosen reason
            if(report_reason == 0){
                mContent = content;
            }else {
                // Example: with report_reason 2 and content "spam", the text sent is reasons[2]
                // followed by ",spam".
                mContent = reasons[report_reason]+","+content;
            }
            new BaseNetworkTask(mView, false) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("article_id", article_id);
                    params.put("report_reason", mContent);
                    params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    return HttpClient.postHttpWithSK("http://api.sample.example/index.php/v3/api/report/create", params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean isSuc) {
                    if (isSuc) {
                        mView.onReportSuccess();
                    }
                }
            }.execute();
        }
    }
}
