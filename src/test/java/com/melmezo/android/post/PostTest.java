/*
 * Drives recording, cropping, compressing and posting in Robolectric with real video files. clip
 * writes a two-second 320x240 ffmpeg test source into DCIM, DeviceMedia makes the app's
 * MediaMetadataRetriever calls run ffprobe or ffmpeg on that file, and MediaStoreOf answers the
 * media store queries used when picking a video. Each test launches one activity at a time from
 * the intent the previous one started, feeding camera and picker results with receiveResult, then
 * reads back what the server stored through posts and served. grant runs before every test so
 * permission checks don't block the camera flow; the last test denies the camera on purpose.
 */
package com.melmezo.android.post;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.entities.AtEntity;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.entities.VideoEntity;
import com.melmezo.android.ui.activities.CompressVideoActivity;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.PostContentActivity;
import com.melmezo.android.ui.activities.PostVideoActivity;
import com.melmezo.android.ui.activities.ResultActivity;
import com.melmezo.android.ui.activities.TakeVideoActivity;
import com.melmezo.android.ui.activities.TopicDtailActivity;
import com.melmezo.android.ui.activities.VideoPickingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording, cropping, compressing and posting (also for a hot topic) and imitating a material, from the app's start; the device's camera and media store answer with clips made by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PostTest.DeviceMedia.class)
public class PostTest {

    /** The device's media framework: reads the real file's size, duration and frames with Debian's ffprobe and ffmpeg. */
    @Implements(MediaMetadataRetriever.class)
    public static class DeviceMedia {
        /**
         * Set by setDataSource and read by both other methods, so the app must set a data source
         * before asking for metadata or frames.
         */
        private String path;

        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
        }

        @Implementation
        protected String extractMetadata(int key) {
            // Only width, height and duration are answered; every other key returns null.
            String entry = key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? "stream=width"
                    : key == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ? "stream=height"
                    : key == MediaMetadataRetriever.METADATA_KEY_DURATION ? "format=duration" : null;
            if (entry == null) {
                return null;
            }
            // csv=p=0 prints the bare value without its section name, and trim removes the
            // trailing newline.
            String v = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry, "-of", "csv=p=0", path).trim();
            // ffprobe reports duration in seconds while the retriever reports milliseconds as a
            // string, so "2.000000" becomes "2000"; the cast truncates any fraction of a
            // millisecond.
            return entry.startsWith("format") ? String.valueOf((long) (Double.parseDouble(v) * 1000)) : v;
        }

        @Implementation
        protected Bitmap _getFrameAtTime(long timeUs, int option, int width, int height, MediaMetadataRetriever.BitmapParams params) {
            File png = new File(path + ".frame.png");
            // timeUs is in microseconds and -ss takes seconds, so 1500000 becomes 1.5. A positive
            // width scales the frame to fit inside width by height with its aspect kept; otherwise
            // the null filter leaves it unchanged. -y lets the PNG beside the clip be overwritten
            // on the next call.
            run("ffmpeg", "-y", "-v", "error", "-ss", String.valueOf(timeUs / 1e6), "-i", path, "-frames:v", "1", "-vf",
                    width > 0 ? "scale=" + width + ":" + height + ":force_original_aspect_ratio=decrease" : "null", png.getPath());
            byte[] data = read(png);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }

    static String run(String... command) {
        try {
            // stderr is merged into stdout so that a failing tool's message is what the assertion
            // shows.
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            // The output is read fully before waitFor, so a full pipe cannot stall the process; a
            // non-zero exit fails with that output as the message.
            String out = new String(p.getInputStream().readAllBytes());
            assertEquals(out, 0, p.waitFor());
            return out;
        } catch (Exception e) {
            // Checked exceptions are wrapped in AssertionError so callers, including shadow
            // methods, need no throws clause.
            throw new AssertionError(e);
        }
    }

    static byte[] read(File f) {
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static File clip(String name) {
        // Reusing a name overwrites the earlier clip because of -y; mkdirs creates DCIM on fresh
        // external storage.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".mp4");
        f.getParentFile().mkdirs();
        // The lavfi testsrc source gives 10 frames a second for two seconds at 320x240 in yuv420p.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10", "-t", "2", "-pix_fmt", "yuv420p", f.getPath());
        return f;
    }

    static JsonArray posts(JsonObject user) {
        // Fetches the user's posts as stored on the server, read through Ui.stubJson with the
        // user's id.
        return Ui.stubJson("/stub/posts?user_id=" + user.get("user_id").getAsString()).getAsJsonArray();
    }

    static byte[] served(String path) throws Exception {
        // Downloads a stored file by the server path a post records, so its bytes can be compared
        // with the local file.
        return new java.net.URL("http://app.example" + path).openStream().readAllBytes();
    }

    @Before
    public void grant() {
        // The cast is needed so that shadowOf returns the application shadow that can grant
        // permissions.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void recordCropCompressAndPost() throws Exception {
        // The friend gets a random nickname, so the @ names a user that exists and is unique to
        // this run.
        String friend = "好友" + new Random().nextInt(1000000);
        Ui.register("u" + Ui.phone() + "@mail.example", friend, "123456");
        JsonObject me = Ui.user("拍客");
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        home.findViewById(R.id.rbMine).performClick();
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_take_video));
        TakeVideoActivity take = Ui.launch(Ui.nextStarted(home));

        // TakeVideoActivity opens the system camera at once, and the result returns the clip as a
        // file Uri.
        Intent camera = shadowOf(take).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        shadowOf(take).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip("record"))));
        Intent crop = Ui.nextStarted(take);
        assertEquals(ResultActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen's size comes from DeviceMedia's ffprobe reads of the recorded clip.
        assertEquals(320, crop.getIntExtra("width", 0));
        assertEquals(240, crop.getIntExtra("height", 0));

        ResultActivity result = Ui.launch(crop);
        result.findViewById(R.id.btnCut).performClick();
        CompressVideoActivity compress = Ui.launch(Ui.nextStarted(result));
        // Compression starts PostContentActivity as soon as it finishes, passing the output File
        // as a Serializable extra.
        Intent next = Ui.nextStarted(compress);
        assertEquals(PostContentActivity.class.getName(), next.getComponent().getClassName());
        File out = (File) next.getSerializableExtra(PostContentActivity.BUNDLE_VIDEO_URL);
        // The compressed video is h264 and keeps the 320x240 size.
        assertEquals("h264,320,240\n", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=codec_name,width,height", "-of", "csv=p=0", out.getPath()));

        PostContentActivity post = Ui.launch(next);
        ((EditText) post.findViewById(R.id.etText)).setText("第一次扣篮 ");
        post.findViewById(R.id.ivAt).performClick();
        AtEntity at = new AtEntity();
        at.nickname = friend;
        // The @ picker's result is faked with an AtEntity that holds only a nickname; the stored
        // message shows it appended as "@nickname " after the typed text.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("atUser", at));
        shadowOf(post).clickMenuItem(R.id.action_post);
        // The screen finishes once the post has gone through, so isFinishing marks when the server
        // has it.
        Ui.waitFor("the post", post::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        JsonArray mine = posts(me);
        assertEquals(1, mine.size());
        JsonObject p = mine.get(0).getAsJsonObject();
        assertEquals("第一次扣篮 @" + friend + " ", p.get("message").getAsString());
        assertTrue(p.get("topic_id").isJsonNull());
        // Equal sizes show the whole compressed file was uploaded, and the cover must decode as an
        // image.
        assertEquals(out.length(), served(p.get("video").getAsString()).length);
        byte[] cover = served(p.get("video_image").getAsString());
        assertNotNull(BitmapFactory.decodeByteArray(cover, 0, cover.length));
    }

    @Test
    public void postForAHotTopicShowsOnItsPage() throws Exception {
        JsonObject me = Ui.user("话题");
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        RecyclerView feed = Ui.list(home);
        Ui.waitFor("the hot topics", () -> feed.getChildCount() > 0 && Ui.texts(feed.getChildAt(0)).contains("花式运球"));
        feed.getChildAt(0).findViewById(R.id.rl2).performClick();
        // The topic page is built with a controller instead of Ui.launch so it can be paused,
        // stopped and later restarted like a screen left during recording.
        ActivityController<TopicDtailActivity> page = Robolectric.buildActivity(TopicDtailActivity.class, Ui.nextStarted(home)).setup().visible();
        RecyclerView list = Ui.list(page.get());
        Ui.waitFor("the topic", () -> Ui.texts(list).contains("#花式运球#"));
        page.get().findViewById(R.id.ivCamera).performClick();
        TakeVideoActivity take = Ui.launch(Ui.nextStarted(page.get()));
        // Stopping the page before the camera result arrives mirrors the system's order when
        // another screen covers it.
        page.pause().stop();
        shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip("topic"))));
        ResultActivity result = Ui.launch(Ui.nextStarted(take));
        result.findViewById(R.id.btnCut).performClick();
        // ResultActivity starts compression, and compression starts the content screen.
        PostContentActivity post = Ui.launch(Ui.nextStarted(Ui.launch(Ui.nextStarted(result))));
        ((EditText) post.findViewById(R.id.etText)).setText("话题里的花式运球");
        shadowOf(post).clickMenuItem(R.id.action_post);
        Ui.waitFor("the post", post::isFinishing);

        // The post carries the id of the topic the page was opened for.
        assertEquals("3", posts(me).get(0).getAsJsonObject().get("topic_id").getAsString());
        // Restarting and resuming the page makes it show the new post.
        page.restart().resume();
        Ui.waitFor("the new post on the topic's page", () -> Ui.texts(list).contains("话题里的花式运球"));
    }

    @Test
    public void imitateAMaterial() throws Exception {
        JsonObject me = Ui.user("模仿");
        Ui.launch(Ui.loginAs(me));
        // "imitate" is created last, so it is the newer clip; only the older clip gets a thumbnail
        // file.
        File older = clip("older"), video = clip("imitate");
        File thumb = new File(older.getPath() + ".jpg");
        run("ffmpeg", "-y", "-v", "error", "-i", older.getPath(), "-frames:v", "1", thumb.getPath());
        // Registering under the "media" authority routes the app's MediaStore queries to
        // MediaStoreOf.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreOf(video, older, thumb));
        MaterialEntity material = new MaterialEntity();
        material.video_id = "1";
        material.video = "/application/material/1.mp4";
        material.video_image = "/application/material/1.jpg";
        VideoPickingActivity picking = Ui.launch(new Intent(RuntimeEnvironment.getApplication(), VideoPickingActivity.class)
                .putExtra(VideoPickingActivity.BUNDLE_OLD_VIDEO, material));
        RecyclerView rv = (RecyclerView) picking.findViewById(R.id.rv);
        Ui.waitFor("the device's videos", () -> rv.getChildCount() == 2);
        // Item 1 is the older clip, whose cover comes from the media store's thumbnail row.
        rv.getChildAt(1).performClick();
        VideoEntity picked = (VideoEntity) Ui.nextStarted(picking).getSerializableExtra(PostVideoActivity.BUNDLE_DATA_VIDEO);
        assertEquals(thumb.getPath(), picked.video_image);
        // Item 0 is the newer clip, which has no thumbnail in the store.
        rv.getChildAt(0).performClick();
        Intent pick = Ui.nextStarted(picking);
        picked = (VideoEntity) pick.getSerializableExtra(PostVideoActivity.BUNDLE_DATA_VIDEO);
        assertEquals(video.getPath(), picked.video);
        // The material being imitated travels on unchanged next to the picked video.
        assertEquals(material, pick.getSerializableExtra(PostVideoActivity.BUNDLE_OLD_VIDEO));

        PostVideoActivity post = Ui.launch(pick);
        ((EditText) post.findViewById(R.id.tvText)).setText("我也来一个");
        shadowOf(post).clickMenuItem(R.id.action_post);
        Ui.waitFor("the post", post::isFinishing);
        // After posting, the screen starts HomePageActivity and sets RESULT_OK.
        assertEquals(HomePageActivity.class.getName(), Ui.nextStarted(post).getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

        JsonObject p = posts(me).get(0).getAsJsonObject();
        assertEquals("我也来一个", p.get("message").getAsString());
        assertEquals("1", p.get("video_id").getAsString());
        assertEquals(video.length(), served(p.get("video").getAsString()).length);
        // The uploaded cover is byte for byte the file the picker recorded as the newer clip's
        // cover.
        assertArrayEquals(read(new File(picked.video_image)), served(p.get("video_image").getAsString()));
    }

    /** The device's media store: the videos (newest first) and the thumbnails it has made (for the last video only). */
    static class MediaStoreOf extends ContentProvider {
        /**
         * Index 0 is the newer clip with media id 1, and index 1 is the older clip with media id
         * 2.
         */
        final File[] videos;
        final File thumb;

        MediaStoreOf(File newer, File older, File olderThumb) {
            videos = new File[]{newer, older};
            thumb = olderThumb;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor takes its columns from the caller's projection, so each row must follow
            // the app's projection order: id then path for videos, and only the path for
            // thumbnails. Any other query returns an empty cursor.
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                c.addRow(new Object[]{1L, videos[0].getPath()});
                c.addRow(new Object[]{2L, videos[1].getPath()});
            } else if ((MediaStore.Video.Thumbnails.VIDEO_ID + "=2").equals(selection)) {
                c.addRow(new Object[]{thumb.getPath()});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider has loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: type lookups return null and writes change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The ways out before a post: camera permission refused, recording cancelled, a clip ffmpeg can't read. */
    @Test
    public void refusedCancelledOrUnreadableClipPostsNothing() throws Exception {
        HomePageActivity home = Ui.launch(Ui.loginAs(Ui.user("拒绝")));
        // With the camera denied, the take-video menu item asks for permissions instead of opening
        // the camera.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.rbMine).performClick();
        shadowOf(home).clickMenuItem(R.id.action_take_video);
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        // Both requested permissions are answered as denied.
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请给予权限，不然无法打开相机", ShadowToast.getTextOfLatestToast());
        // The shadow records the permission request as a started intent; the next check then shows
        // that nothing else, and so no camera, was started.
        assertTrue(shadowOf(home).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        assertNull(shadowOf(home).getNextStartedActivity());

        TakeVideoActivity take = Ui.launch(new Intent(home, TakeVideoActivity.class).putExtra("type", 4103));
        // Cancelling the camera with no data finishes the screen without starting the crop step.
        shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(take.isFinishing());
        assertNull(shadowOf(take).getNextStartedActivity());

        File bad = new File(Environment.getExternalStorageDirectory(), "bad.mp4");
        // Text written to a .mp4 name gives compression a file that cannot be decoded.
        java.nio.file.Files.write(bad.toPath(), "不是视频".getBytes("UTF-8"));
        CompressVideoActivity compress = Ui.launch(new Intent(home, CompressVideoActivity.class).putExtra("videoPath", bad.getPath())
                .putExtra("video_width", 320).putExtra("video_height", 240).putExtra("type", 4103));
        // On failure compression shows a toast and finishes without starting the content screen.
        Ui.waitFor("ffmpeg to give up", compress::isFinishing);
        assertEquals("生成失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(compress).getNextStartedActivity());
    }
}
