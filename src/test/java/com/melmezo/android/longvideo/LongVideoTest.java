/*
 * Robolectric tests for long videos: the detail screen with its like, share and comment actions,
 * both player activities, downloading behind the storage permission, the offline list and its
 * delete mode, and channel lists grouped by month. Each test first calls loginAs, which stores the
 * token that video and count use to read a video's fields; the tests compare those fields before
 * and after a tap. shown flattens a screen's texts into one string joined by |, so a single
 * contains check proves that several texts appear next to each other in order. row reaches view
 * holders inside a PullToRefreshRecyclerView by adapter position.
 */
package com.melmezo.android.longvideo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.entities.DownLoadBean;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.ui.activities.ChannelActivity;
import com.melmezo.android.ui.activities.ChannelVideoListActivity;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.MySaveActivity;
import com.melmezo.android.ui.activities.VideoActivlty;
import com.melmezo.android.ui.activities.VideoActivlty2;
import com.melmezo.android.ui.activities.VideoDetailActivity;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.utils.DataBaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Long-video detail, full-screen playback, download and offline list, channel lists. */
@RunWith(RobolectricTestRunner.class)
public class LongVideoTest {
    /**
     * Filled by loginAs; video and count send it, so they only work after loginAs has run.
     */
    private String token;

    /** Registers an account, logs in through the login screen and keeps the app's token. */
    private void loginAs() {
        JsonObject me = Ui.user("长视频");
        // Login must land on the home screen, or the test stops here.
        assertEquals(HomePageActivity.class.getName(), Ui.loginAs(me).getComponent().getClassName());
        token = Ui.token(me);
    }

    private JsonObject video(String id) {
        return Ui.api("long_video/detail", "long_video_id", id, "access_token", token).getAsJsonObject("data");
    }

    /**
     * Reads one integer field of the video, such as is_light, light or download_num, freshly on
     * each call.
     */
    private int count(String id, String key) {
        return video(id).get(key).getAsInt();
    }

    private static String shown(Activity a) {
        // Joining with | keeps neighbouring texts apart, so a contains check on a|b means text a
        // is directly followed by text b.
        return String.join("|", Ui.texts(a.getWindow().getDecorView()));
    }

    private static View row(Activity a, int list, int position) {
        RecyclerView rv = ((PullToRefreshRecyclerView) a.findViewById(list)).getRefreshableView();
        // findViewHolderForAdapterPosition gives null for a position that is not bound, so callers
        // must only ask for rows that are already laid out.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private VideoDetailActivity detail(String id) {
        VideoDetailActivity a = Ui.launch(new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra(LongVideoEntity.class.getSimpleName(), id));
        String title = video(id).get("title").getAsString();
        // Both the title and the 相关推荐 header must show, so the recommendations have also loaded
        // before any row is used.
        Ui.waitFor("the video's title", () -> shown(a).contains(title) && shown(a).contains("相关推荐"));
        return a;
    }

    @Test
    public void detailShowsTheVideoAndTakesLightShareAndComments() {
        loginAs();
        JsonObject before = video("4");
        VideoDetailActivity a = detail("4");
        String s = shown(a);
        // The info row reads category, duration, the video's date and description, in that order.
        assertTrue(s, s.contains("#训练教学|/4'05''/|" + before.get("date").getAsString() + "|三步上篮分解教学，完整版。"));
        assertTrue(s, s.contains("相关推荐|投篮手型纠正|#训练教学"));

        row(a, R.id.prv, 0).findViewById(R.id.ivLight).performClick();
        // is_light turning 1 while light rises by exactly 1 means the like was counted once.
        Ui.waitFor("the like", () -> count("4", "is_light") == 1);
        assertEquals(before.get("light").getAsInt() + 1, count("4", "light"));
        row(a, R.id.prv, 0).findViewById(R.id.ivShare).performClick();
        Ui.waitFor("the share count", () -> count("4", "share_num") == before.get("share_num").getAsInt() + 1);

        JsonObject pal = Ui.user("长视频");
        // me follows pal before commenting; the saved content below must end with @ and pal's
        // nickname.
        Ui.api("user/focususer", "access_token", token, "user_id", pal.get("user_id").getAsString());
        // A random suffix keeps this text apart from other comments on the same video.
        String text = "好视频" + new Random().nextInt(1000000);
        row(a, R.id.prv, 0).findViewById(R.id.ivComment).performClick();
        a.findViewById(R.id.tvEdit).performClick();
        EditText input = a.findViewById(R.id.etContent);
        input.setText(text);
        Ui.pickAt(a, a.findViewById(R.id.ivAt));
        a.findViewById(R.id.ivSure).performClick();
        Ui.waitFor("the comment in the list", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && shown(a).contains(text));
        // The mention is stored inside the content as @ plus the nickname and a trailing space,
        // and the newest comment comes first.
        assertEquals(text + "@" + Ui.nickname(pal) + " ", Ui.api("long_video_comment/list", "long_video_id", "4").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("content").getAsString());

        // Tapping a comment makes the next send a reply to that comment.
        row(a, R.id.prvC, 0).findViewById(R.id.llContent).performClick();
        input.setText("回复" + text);
        a.findViewById(R.id.ivSure).performClick();
        Ui.waitFor("the reply", () -> shown(a).contains("回复 "));
        // After the reply is sent, the hint returns to the plain prompt, so the next send is an
        // ordinary comment.
        assertEquals("添加评论…", input.getHint().toString());
        a.findViewById(R.id.tvEdit).performClick();
        input.setText("再看" + text);
        a.findViewById(R.id.ivSure).performClick();
        Ui.waitFor("the plain comment", () -> shown(a).contains("再看" + text));
        // The list is newest first: index 0 is the plain comment, 1 the reply, and 2 the comment
        // replied to, whose author must be the reply's to_user_id.
        JsonArray held = Ui.api("long_video_comment/list", "long_video_id", "4", "access_token", token).getAsJsonArray("data");
        assertFalse(held.get(0).getAsJsonObject().has("to_user_id"));
        JsonObject reply = held.get(1).getAsJsonObject();
        assertEquals("回复" + text, reply.get("content").getAsString());
        assertEquals(held.get(2).getAsJsonObject().get("user_id"), reply.get("to_user_id"));
        // pal receives exactly one type 3 news item, which comes from the comment that mentions
        // pal.
        assertEquals(1, Ui.api("user/news", "type", "3", "access_token", Ui.token(pal)).getAsJsonArray("data").size());
        row(a, R.id.prvC, 0).findViewById(R.id.ivLight).performClick();
        Ui.waitFor("the comment's like", () -> Ui.api("long_video_comment/list", "long_video_id", "4", "access_token", token)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("is_light").getAsInt() == 1);

        // A recommendation loads in place; the comments shown are then the new video's.
        ((RecyclerView) row(a, R.id.prv, 1).findViewById(R.id.rv)).getChildAt(0).performClick();
        // Counted without a token, this list size is what the comments list must settle at for
        // video 6.
        int newComments = Ui.api("long_video_comment/list", "long_video_id", "6").getAsJsonArray("data").size();
        Ui.waitFor("the recommended video and its comments", () -> shown(a).contains("投篮手型纠正，完整版。")
                && ((PullToRefreshRecyclerView) a.findViewById(R.id.prvC)).getRefreshableView().getAdapter().getItemCount() == newComments);
    }

    @Test
    public void playOpensTheFullScreenPlayerOnTheServersFile() throws Exception {
        loginAs();
        int watched = count("5", "watch_num");
        VideoDetailActivity a = detail("5");
        // Play starts the full-screen player and raises watch_num by exactly one.
        row(a, R.id.prv, 0).findViewById(R.id.llPlay).performClick();
        Intent play = Ui.nextStarted(a);
        Ui.waitFor("the watch count", () -> count("5", "watch_num") == watched + 1);
        VideoActivlty2 p = Ui.launch(play);
        // The VideoView is the first child of app_video_box.
        String url = shadowOf((VideoView) ((ViewGroup) p.findViewById(R.id.app_video_box)).getChildAt(0)).getVideoPath();
        assertEquals("http://media.example//application/long_video/5.mp4", url);
        // The file served at that path must have the size the video record declares.
        assertEquals(video("5").get("size").getAsLong(), new URL(url).openConnection().getContentLengthLong());
        assertTrue(shown(p).contains("防守脚步训练"));
        // The same intent, sent to VideoActivlty instead, must set the same path on that player's
        // VideoView.
        VideoActivlty old = Ui.launch(new Intent(play).setClass(p, VideoActivlty.class));
        Ui.waitFor("the old player's path", () -> url.equals(shadowOf((VideoView) old.findViewById(R.id.videoView)).getVideoPath()));
    }

    @Test
    public void downloadIsListedOfflineAndDeleted() throws Exception {
        loginAs();
        int downloads = count("6", "download_num");
        VideoDetailActivity a = detail("6");
        row(a, R.id.prv, 0).findViewById(R.id.tvDownload).performClick();
        // Download first asks for WRITE_EXTERNAL_STORAGE.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        // 0 is PERMISSION_GRANTED; the permission is granted on the shadow before the callback, so
        // the app's own permission check also passes.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        Ui.waitFor("the download", () -> shown(a).contains("已缓存"));
        assertEquals(downloads + 1, count("6", "download_num"));
        // The download's location is derived from the video title.
        File file = new File(DownLoadBean.getVideoPath("投篮手型纠正"));
        assertEquals(video("6").get("size").getAsLong(), file.length());

        Intent mine = new Intent(a, MySaveActivity.class);
        MySaveActivity save = Ui.launch(mine);
        assertTrue(shown(save), shown(save).contains("投篮手型纠正|已缓存"));
        save.<RecyclerView>findViewById(R.id.rv).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = Ui.nextStarted(save);
        // When opened from the saved list, the intent carries the MySaveActivity flag and the
        // whole entity in serialized form.
        assertTrue(play.getBooleanExtra("MySaveActivity", false));
        assertEquals("投篮手型纠正", ((LongVideoEntity) play.getSerializableExtra("LongVideoEntity")).title);
        VideoActivlty2 offline = Ui.launch(play);
        // Offline play uses the local file path, not a network URL.
        assertEquals(file.getPath(), shadowOf((VideoView) ((ViewGroup) offline.findViewById(R.id.app_video_box)).getChildAt(0)).getVideoPath());

        // A fresh screen is opened for the delete flow.
        save = Ui.launch(mine);
        // The edit menu item shows a delete mark on each row.
        shadowOf(save).clickMenuItem(R.id.action_edit);
        RecyclerView rv = save.findViewById(R.id.rv);
        Ui.waitFor("the delete mark", () -> rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).isShown());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        Ui.waitFor("the empty list", () -> rv.getAdapter().getItemCount() == 0);
        assertFalse(shown(save).contains("投篮手型纠正"));
        // Deleting removes the row, the file and the database record together.
        assertFalse(file.exists());
        assertNull(DataBaseUtil.getDownLoadById("6"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void channelsListVideosByCategoryThenByMonth() {
        loginAs();
        ChannelActivity c = Ui.launch(new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class));
        Ui.waitFor("the channels", () -> shown(c).contains("训练教学"));
        String s = shown(c);
        // The screen shows two tab labels, then a category, a video's title, its tag and duration,
        // its description, and then the next category.
        assertTrue(s, s.contains("视频|图片|街球集锦|夜场野球十佳球|#街球集锦 /3'10''|各地街球高手的精彩瞬间|训练教学|"));
        // Fragment 0 is the video tab.
        View videos = c.getSupportFragmentManager().getFragments().get(0).getView();
        Ui.list(videos).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llContent).performClick();
        Intent next = Ui.nextStarted(c);
        // Row 1 opens channel 2.
        assertEquals("2", next.getStringExtra(LongVideoEntity.class.getSimpleName()));

        ChannelVideoListActivity l = Ui.launch(next);
        StringBuilder months = new StringBuilder("训练教学");
        // One header is built per month group, in the order long_videos_list returns them, after
        // the category name; the screen must match this string exactly.
        for (JsonElement g : Ui.api("long_video/long_videos_list", "category_id", "2", "access_token", token).getAsJsonArray("data")) {
            months.append("|一 ").append(g.getAsJsonObject().get("month").getAsString()).append(" • 2024 一");
        }
        Ui.waitFor("the month groups", () -> shown(l).equals(months.toString()));
        ((ListView) row(l, R.id.prv, 1).findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.rlContent).performClick();
        // The first entry of row 1's inner list opens video 5.
        assertEquals("5", Ui.nextStarted(l).getStringExtra(LongVideoEntity.class.getSimpleName()));
    }

    @Test
    public void tooLongOrEmptyCommentsStayLocalAndASecondLightTakesItBack() {
        loginAs();
        JsonObject before = video("1");
        VideoDetailActivity a = detail("1");
        row(a, R.id.prv, 0).findViewById(R.id.ivComment).performClick();
        a.findViewById(R.id.tvEdit).performClick();
        EditText input = a.findViewById(R.id.etContent);
        // Text of 301 characters is refused with 字数过多, and the input panel stays open with the
        // text kept.
        input.setText(new String(new char[301]).replace('\0', '长'));
        a.findViewById(R.id.ivSure).performClick();
        assertEquals("字数过多", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.sv).isShown());
        assertEquals(301, input.getText().length());
        // Empty text is refused with a toast of its own.
        input.setText("");
        a.findViewById(R.id.ivSure).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        Ui.waitFor("the idle screen", () -> true);
        // Neither refusal changed comment_count.
        assertEquals(before.get("comment_count"), video("1").get("comment_count"));

        row(a, R.id.prv, 0).findViewById(R.id.ivLight).performClick();
        Ui.waitFor("the like", () -> count("1", "is_light") == 1);
        // A second tap takes the like back, and light returns to its starting value.
        row(a, R.id.prv, 0).findViewById(R.id.ivLight).performClick();
        Ui.waitFor("the like taken back", () -> count("1", "is_light") == 0);
        assertEquals(before.get("light"), video("1").get("light"));
    }

    @Test
    public void aDeniedPermissionDownloadsNothingAndACachedVideoPlaysItsFile() {
        loginAs();
        int downloads = count("3", "download_num");
        VideoDetailActivity a = detail("3");
        row(a, R.id.prv, 0).findViewById(R.id.ivDownload).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED: the app shows a toast and records no download.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertEquals("请给予权限，不然无法下载", ShadowToast.getTextOfLatestToast());
        assertNull(DataBaseUtil.getDownLoadById("3"));

        shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        // With the permission now granted, the tap downloads right away, with no new request
        // callback.
        row(a, R.id.prv, 0).findViewById(R.id.ivDownload).performClick();
        Ui.waitFor("the download", () -> shown(a).contains("已缓存"));
        assertEquals(downloads + 1, count("3", "download_num"));
        // A new detail screen reads the cached state back.
        VideoDetailActivity again = detail("3");
        assertTrue(shown(again).contains("已缓存"));
        row(again, R.id.prv, 0).findViewById(R.id.llPlay).performClick();
        VideoActivlty2 p = Ui.launch(Ui.nextStarted(again));
        // A cached video plays from its local file, which is located by title.
        String path = DownLoadBean.getVideoPath("篮下强攻合集");
        assertEquals(path, shadowOf((VideoView) ((ViewGroup) p.findViewById(R.id.app_video_box)).getChildAt(0)).getVideoPath());
        assertEquals(video("3").get("size").getAsLong(), new File(path).length());
    }
}
