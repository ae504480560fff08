/*
 * Checks the contact phone and sends the feedback text, an optional picture path and the phone to
 * the server in one request. A busy flag, set before the task and cleared in onFinish, keeps a
 * second send from starting while one is pending. The view gets onSuccess only when the request
 * succeeds.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.FeedBackView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackPresenterImp implements FeedBackPresenter {
    private FeedBackView mFeedBackView;
    private boolean threadIsRunning;

    public FeedBackPresenterImp(FeedBackView feedBackView) {
        this.mFeedBackView = feedBackView;
    }

    @Override
    public void sendFeedBack(final String path,final String content,final String phone) {
        if (threadIsRunning) {
            mFeedBackView.showError("", 4);
            return;
        }

        // Only the phone is validated here; the feedback text is not checked before sending.
        if (!StringUtils.isValidCellphone(phone)) {
            mFeedBackView.showError("手机号码不正确", -100);
            return;
        }

        threadIsRunning = true;
        new BaseNetworkTask(mFeedBackView,true) {
            @Override
            protected void onFinish(HttpResponse result, boolean isSuccess) {
                // Cleared on failure too, so the user can send again after an error.
                threadIsRunning = false;
                if(isSuccess){
                    mFeedBackView.onSuccess();
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> p = new HashMap<>();
                p.put("access_token", PrefUtil.getInstance(mFeedBackView).getToken().access_token);
                p.put("feedback_content", content);
                // The picture path is included only when it is non-empty.
                if (!StringUtils.isEmpty(path))p.put("feedback_picture", path);
                p.put("feedback_phone", phone);
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/feedback/create", p, null);
            }
        }.execute();
    }
}
