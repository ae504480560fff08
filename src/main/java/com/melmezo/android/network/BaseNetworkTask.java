/*
 * Runs one request off the main thread and unwraps the server's JSON envelope before the caller
 * sees it. A subclass supplies onWorking, which performs the request in the background, and
 * onFinish, which gets the unwrapped response on the main thread after any error has been shown.
 * The loading indicator is shown and hidden only when showLoading was true.
 */
package com.melmezo.android.network;

import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmezo.android.ui.views.mvpviews.BaseView;

/**
 * 网络任务：onWorking 在后台执行，解开服务器信封 {"status","msg","data"} 后，
 * 在主线程把错误交给 view.showError(msg, status)（网络失败为 4），再调用 onFinish。
 */
public abstract class BaseNetworkTask extends AsyncTask<Void, Void, HttpResponse> {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_NETWORK = 4;

    private final BaseView mBaseView;
    private final boolean mShowLoading;

    public BaseNetworkTask(BaseView view, boolean showLoading) {
        mBaseView = view;
        mShowLoading = showLoading;
    }

    protected abstract HttpResponse onWorking();

    protected abstract void onFinish(HttpResponse response, boolean success);

    @Override
    protected void onPreExecute() {
        if (mShowLoading)
            mBaseView.showLoading();
    }

    @Override
    protected HttpResponse doInBackground(Void... params) {
        HttpResponse result = onWorking();
        // Only a 200 response is unwrapped; any other code, including 0 for a failed request,
        // keeps the STATUS_NETWORK default that HttpResponse starts with.
        if (result.code == 200) {
            try {
                JsonObject envelope = new JsonParser().parse(result.response).getAsJsonObject();
                result.status = envelope.get("status").getAsInt();
                JsonElement msg = envelope.get("msg");
                result.msg = msg == null || msg.isJsonNull() ? "" : msg.getAsString();
                JsonElement data = envelope.get("data");
                result.response = data == null ? "null" : data.toString();
            } catch (RuntimeException e) {
                result.status = STATUS_NETWORK;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(HttpResponse result) {
        if (mShowLoading)
            mBaseView.hideLoading();
        boolean success = result.status == STATUS_SUCCESS;
        // Any status other than 1 is shown before onFinish runs; status 4, whether set above or
        // sent by the server, is shown with an empty message.
        if (!success)
            mBaseView.showError(result.status == STATUS_NETWORK ? "" : result.msg, result.status);
        onFinish(result, success);
    }
}
