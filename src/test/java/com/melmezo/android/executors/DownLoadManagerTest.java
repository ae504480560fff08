/*
 * Exercises the DownLoadManager singleton end to end: random bytes are uploaded, a bean pointing
 * at the stored file is built, and a proxy observer appends each callback name to `seen`. A first
 * run is paused by a second download call for the same bean. The partial file is then cut to a
 * known length and the run resumed. The test checks the callback order, the thread the callbacks
 * arrive on, the saved database row and the final file bytes; a second test checks the error path.
 */
package com.melmezo.android.executors;

import android.os.Looper;

import com.melmezo.android.Ui;
import com.melmezo.android.entities.DownLoadBean;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.utils.DataBaseUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Download states of DownLoadManager, with the bean made as VideoDetailActivity makes it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {
    /**
     * Callback names in arrival order, with onProgress left out; a name gets a suffix when
     * delivered off the main looper, so the list equality checks also prove main-thread delivery.
     */
    private final List<String> seen = new ArrayList<>();

    @Test
    public void downloadsPausesAndResumesFromThePartialFile() throws Exception {
        // 300000 bytes, the same figure given to appSize in bean, so the finished size can be
        // compared with data.length.
        byte[] data = new byte[300000];
        new Random().nextBytes(data);
        File src = File.createTempFile("clip", ".mp4");
        Files.write(src.toPath(), data);
        // The upload response's data.video field supplies the path that the download URL is built
        // from.
        String res = HttpClient.postHttpWithFiles("http://app.hoopsclub.example/index.php/v3/api/file/upload",
                null, null, Collections.singletonList(src), 0, null).response;
        DownLoadBean bean = bean("http://app.videoshare.example/" + new JSONObject(res).getJSONObject("data").getString("video"));
        DownLoadManager m = DownLoadManager.getInstance();
        synchronized (m) { // the second tap lands before the queued task starts
            // The second call for the same bean, made before the first task runs, is expected to
            // pause it, giving onPrepare then onStop with no onStart.
            m.download(bean);
            m.download(bean);
        }
        Ui.waitFor("paused", () -> seen.contains("onStop"));
        assertEquals(DownLoadManager.STATE_PAUSED, DataBaseUtil.getDownLoadById(bean.id).downloadState);

        // Leaves exactly the first 100000 bytes on disk, so the final array comparison only passes
        // if the resumed run appends the remaining 200000 bytes after them.
        Files.write(new File(bean.path).toPath(), Arrays.copyOf(data, 100000));
        m.download(bean);
        Ui.waitFor("downloaded", () -> seen.contains("onFinish"));
        // The second onPrepare opens the resumed run; the first run shows no onStart because it
        // was stopped before starting.
        assertEquals(Arrays.asList("onPrepare", "onStop", "onPrepare", "onStart", "onFinish"), seen);
        assertArrayEquals(data, Files.readAllBytes(new File(bean.path).toPath()));
        DownLoadBean saved = DataBaseUtil.getDownLoadById(bean.id);
        assertEquals(DownLoadManager.STATE_DOWNLOADED, saved.downloadState);
        assertEquals(data.length, saved.currentSize);
        assertEquals(bean.path, saved.path);
    }

    @Test
    public void aFileTheServerLacksEndsInError() {
        // A random UUID file name gives a path the server cannot have, so the request fails.
        DownLoadBean bean = bean("http://app.videoshare.example/circle/none/" + UUID.randomUUID() + ".mp4");
        DownLoadManager.getInstance().download(bean);
        Ui.waitFor("error", () -> seen.contains("onError"));
        assertEquals(Arrays.asList("onPrepare", "onStart", "onError"), seen);
        assertEquals(DownLoadManager.STATE_ERROR, DataBaseUtil.getDownLoadById(bean.id).downloadState);
    }

    private DownLoadBean bean(String url) {
        DownLoadBean bean = new DownLoadBean();
        bean.appName = "下载" + UUID.randomUUID();
        bean.appSize = 300000;
        bean.id = UUID.randomUUID().toString();
        bean.url = url;
        bean.path = DownLoadBean.getVideoPath(bean.appName);
        bean.appIcon = "http://app.videoshare.example/cover.jpg";
        // Registers the recording observer under the bean id; the invocation handler returns null
        // for every method it handles.
        DownLoadManager.getInstance().registerObserver(bean.id, (DownLoadObserver) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{DownLoadObserver.class}, (p, method, args) -> {
                    if (!method.getName().equals("onProgress")) {
                        seen.add(method.getName() + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
                    }
                    return null;
                }));
        return bean;
    }
}
