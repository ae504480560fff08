/*
 * Drives the detail screen for one picture, whose id is read from the launching intent's extra
 * keyed by ImageEntity's simple class name. Detail, related-list, light and share requests all
 * post that id with the stored access token. getImages stores the returned entity in mVideo, and
 * the related list replaces mTuijian before going to the view. saveImage downloads the image on a
 * plain thread to a path from GetImageUtil, writing 1 KB chunks and posting QueryEvent progress
 * over EventBus.
 */
package com.melmezo.android.presenter;

import android.util.Log;

import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.ImageDetailView;
import com.melmezo.android.utils.GetImageUtil;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class ImageDetailPresenterImp implements ImageDetailPresenter {
    private ImageDetailView mView;

    private ImageEntity mVideo;
    private List<ImageEntity> mTuijian;

    /**
     * Read once in the constructor and posted as pictures_id by every request.
     */
    private String image_id;

    private Type videoType;
    /**
     * Gson needs a TypeToken to keep the ArrayList element type at runtime when parsing a JSON
     * array.
     */
    private Type tuijianType;

    private JsonParser mParser;

    /**
     * Package-private and written by down_file on the download thread.
     */
    int fileSize;
    int downLoadFileSize;
    /**
     * Set on the download thread and read by down_file for the completion event's text, so the
     * event reports the path saveImage chose.
     */
    private String mSavePath;

    public ImageDetailPresenterImp(ImageDetailView view) {
        mView = view;
        image_id = mView.getActivity().getIntent().getStringExtra(ImageEntity.class.getSimpleName());

        tuijianType = new TypeToken<ArrayList<ImageEntity>>() {
        }.getType();
        videoType = new TypeToken<ArrayList<ImageEntity>>() {
        }.getType();

        mVideo = new ImageEntity();
        mTuijian = new ArrayList<>();
        mParser = new JsonParser();
    }

    @Override
    public void getImages() {
        new BaseNetworkTask(mView, true) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    // mVideo is replaced only after a successful response, and the view is told
                    // before the field changes.
                    ImageEntity entity = ImageEntity.fronJson(response.response);
                    mView.getImagesSuccess(entity);
                    mVideo = entity;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("pictures_id", image_id);
                param.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/pictures/detail", param, null);
            }
        }.execute();
    }

    @Override
    public void getTuijian(boolean showDia) {
        // Both related-list methods reload with loadMore false, so each call replaces the list
        // instead of appending.
        loadData(false, showDia);
    }

    @Override
    public void getTuijians(boolean showDia) {
        loadData(false, showDia);
    }

    @Override
    public void light() {
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    mView.lightSuccess();
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("pictures_id", image_id);
                param.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/pictures/light", param, null);
            }
        }.execute();
    }

    @Override
    public void saveImage(final String imgUrl) {

        // Only a null URL is rejected here; a malformed one fails later inside down_file on the
        // worker thread.
        if (imgUrl == null) {
            ToastUtil.showToast(mView.getActivity(), "图片地址有误");
        } else {
            new Thread() {
                @Override
                public void run() {

                    try {
                        mSavePath = GetImageUtil.createImageFilePath();
                        Log.d("ImageDetailPresenterImp", "=================" + mSavePath);
                        // A null path stops the download before any connection is opened.
                        if (mSavePath == null) {
                            ToastUtil.showToast(mView.getActivity(), "存储地址有误");
                        } else {
                            Log.d("ImageDetailPresenterImp", "=================" + mSavePath);
                            down_file(imgUrl, mSavePath);
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }


    }

    public void down_file(String url, String path) throws IOException {
        URL myURL = new URL(url);
        URLConnection conn = myURL.openConnection();
        conn.connect();
        InputStream is = conn.getInputStream();
        // getContentLength returns -1 when the response carries no length, and that case ends the
        // download through the IOException below.
        fileSize = conn.getContentLength();//根据响应获取文件大小
        if (fileSize <= 0) throw new IOException("无法获知文件大小 ");
        if (is == null) throw new RuntimeException("stream is null");
        Log.d("ImageDetailPresenterImp", "==================" + path);
        FileOutputStream fos = new FileOutputStream(path);
        byte[] buf = new byte[1024];
        downLoadFileSize = 0;
        // One QueryEvent instance is reposted throughout: type 0 carries the total byte count in
        // progress, type 1 the running percentage, and type 2 marks completion with the saved path
        // in text.
        QueryEvent event = new QueryEvent();
        event.progress = fileSize;
        event.type = 0;
        EventBus.getDefault().post(event);
        while (true) {
            int numread = is.read(buf);
            // The completion event is posted before the output and input streams are closed.
            if (numread == -1) {
                event.type = 2;
                event.text = mSavePath;
                EventBus.getDefault().post(event);
                break;
            }

            /*
             * 将buffer中的数据写到本地文件中
			 */
            fos.write(buf, 0, numread);
            downLoadFileSize += numread;
            event.type = 1;
            // Integer percentage: with fileSize 5000, after three full reads downLoadFileSize is
            // 3072 and progress is 3072*100/5000 = 61.
            event.progress = downLoadFileSize * 100 / fileSize;
            EventBus.getDefault().post(event);
        }
        // Errors while closing are ignored; by then the completion event has already been posted.
        try {
            fos.close();
            is.close();
        } catch (Exception ex) {
        }
    }

    @Override
    public void countShare() {
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {

            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("pictures_id", image_id);
                param.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/pictures/share", param, null);
            }
        }.execute();
    }

    @Override
    public void countWatch() {
        new BaseNetworkTask(mView, false) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {

            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("pictures_id", image_id);
                param.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/pictures/share", param, null);
            }
        }.execute();
    }

    @Override
    public void countDownload() {
    }


    /**
     * With loadMore false, mTuijian is cleared and refilled, and the view always receives the
     * whole list.
     */
    private void loadData(final boolean loadMore, boolean showDia) {
        new BaseNetworkTask(mView, showDia) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonArray()) {
                        List<ImageEntity> list = new Gson().fromJson(element, tuijianType);
                        if (!loadMore) {
                            mTuijian.clear();
                        }
                        mTuijian.addAll(list);
                        mView.getTuijains(mTuijian);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                params.put("pictures_id", image_id);
                // No paging parameter is sent, so each call returns the whole related set for this
                // picture.
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/pictures/relevant", params, null);

            }
        }.execute();
    }
}
