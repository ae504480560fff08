/*
 * Uploads a list of files in one request and reports the returned video path and first image path
 * to the FileView. When loading is true, a progress HUD is shown before the request and a
 * UIProgressListener, created once in the constructor, updates its bar and percentage text as
 * bytes are sent and closes it when done. When loading is false, no listener is passed and no HUD
 * is opened. A busy flag refuses a new upload while one is still running.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.network.NetworkUtil;
import com.melmezo.android.network.coreprogress.listener.impl.UIProgressListener;
import com.melmezo.android.ui.views.SVProgress.SVProgressHUD;
import com.melmezo.android.ui.views.mvpviews.FileView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePresenterImp implements FilePresenter {

    private FileView mFileView;
    private boolean threadIsRunning;
    /**
     * Shared across uploads and attached to the request only when loading is true.
     */
    private UIProgressListener mUIProgressListener;
    private String TAG = "onUIProgress";

    public FilePresenterImp(FileView fileView) {
        this.mFileView = fileView;
        initProgress();
    }

    private void initProgress() {

        mUIProgressListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long currentBytes, long totalBytes, boolean done) {
                // Until the bar reaches its maximum, the percentage is recomputed from the byte
                // counts in long arithmetic, so 250 of 1000 bytes gives 25. Once the bar is full,
                // the HUD is closed and reset to 0 for the next upload.
                if (SVProgressHUD.getProgressBar(mFileView.getActivity()).getMax() != SVProgressHUD.getProgressBar(mFileView.getActivity()).getProgress()) {
                    int progress = (int) (100 * currentBytes / totalBytes);
                    SVProgressHUD.getProgressBar(mFileView.getActivity()).setProgress(progress);
                    SVProgressHUD.setText(mFileView.getActivity(), "上传中 " + progress + "%");
                } else {
                    SVProgressHUD.dismiss(mFileView.getActivity());
                    SVProgressHUD.getProgressBar(mFileView.getActivity()).setProgress(0);
                }
            }

            @Override
            public void onUIStart(long currentBytes, long totalBytes, boolean done) {
                super.onUIStart(currentBytes, totalBytes, done);
            }

            @Override
            public void onUIFinish(long currentBytes, long totalBytes, boolean done) {
                super.onUIFinish(currentBytes, totalBytes, done);
                // A finish event marked done also closes the HUD and resets the bar to 0, the same
                // as the full-bar branch.
                if (done) {
                    SVProgressHUD.dismiss(mFileView.getActivity());
                    SVProgressHUD.getProgressBar(mFileView.getActivity()).setProgress(0);
                }
            }
        };
    }

    @Override
    public void upload(final List<File> list, final boolean loading) {
        if (threadIsRunning) {
            mFileView.showError("", 4);
            return;
        }

        // With no network, the HUD is only closed if it is already showing, and the request is
        // still started below.
        if (!NetworkUtil.netWorkAvailable(mFileView.getActivity())) {
            if (SVProgressHUD.isShowing(mFileView.getActivity())) {
                SVProgressHUD.dismiss(mFileView.getActivity());
            }
        } else if (loading)
            SVProgressHUD.showWithProgress(mFileView.getActivity(), "上传中 0%", SVProgressHUD.SVProgressHUDMaskType.Black);

        threadIsRunning = true;
        // The task's own loading flag is false because progress is shown through SVProgressHUD
        // instead.
        new BaseNetworkTask(mFileView, false) {
            @Override
            protected void onFinish(HttpResponse result, boolean isSuccess) {
                threadIsRunning = false;
                if (isSuccess) {
                    JsonParser mparser = new JsonParser();
                    // The response must be a JSON object; the video and img keys are each
                    // optional, and a missing key leaves its path null.
                    JsonObject videoObj = mparser.parse(result.response).getAsJsonObject();
                    String videoPath = null;
                    if (videoObj.has("video"))
                        videoPath = videoObj.get("video").getAsString();

                    String imgPath = null;
                    if (videoObj.has("img")) {
                        JsonArray imgArr = videoObj.get("img").getAsJsonArray();
                        List<String> imgList = new Gson().fromJson(imgArr, new TypeToken<ArrayList<String>>() {
                        }.getType());

                        // Only the first entry of the img array is reported to the view.
                        imgPath = imgList.get(0);
                    }
                    mFileView.onUploadSuccess(imgPath, videoPath);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                // Both branches call the same endpoint with the same arguments and differ only in
                // whether the progress listener is passed.
                if (loading)
                    return HttpClient.postHttpWithFiles("http://app.hoops.example/index.php/v3/api/file/upload", null, null, list, 0, mUIProgressListener);
                else
                    return HttpClient.postHttpWithFiles("http://app.hoops.example/index.php/v3/api/file/upload", null, null, list, 0, null);
            }
        }.execute();
    }
}
