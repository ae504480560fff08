/*
 * Robolectric tests for the home area: the shell and its unread badge, the update check, the home
 * feed and hot topics, banners and the web page, push taps, and notice settings. Most tests start
 * with loginAs, which stores the logged-in user in the me field; later steps read that user's id
 * and token, so loginAs must run before me is used. Feed, topic and banner tests find a view,
 * click it, and then check the next started intent's target class and its id extra against JSON
 * read for the same endpoints. Banner taps go through tapBanner, which steps the main looper until
 * the wanted page is in view. Push and notice tests work only on the application context and the
 * push agent.
 */
package com.melmezo.android.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.ImageDetailActivity;
import com.melmezo.android.ui.activities.MailActivity;
import com.melmezo.android.ui.activities.NoticeSetActivity;
import com.melmezo.android.ui.activities.TopicDtailActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.activities.VideoDetailActivity;
import com.melmezo.android.ui.activities.WebActivity;
import com.melmezo.android.utils.PrefUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home area: shell and unread badge, update check, home feed and hot topics, banner web page, push taps and notice settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set only by loginAs; tests read its user_id and token after login, so it is null until
     * loginAs has run.
     */
    private JsonObject me;

    @Test
    public void homeShowsTabsAndTheUnreadBadge() {
        HomePageActivity home = loginAs();
        JsonObject fan = Ui.user("首页");
        // One account following me is what the fan_count of exactly 1 below is measured against,
        // so me must start with no fans.
        Ui.api("user/confirmFocus", "user_ids", me.get("user_id").getAsString(), "access_token", Ui.token(fan));
        JsonObject unread = Ui.api("user/getUnreadCount", "access_token", Ui.token(me)).getAsJsonObject("data");
        assertEquals(1, unread.get("fan_count").getAsInt());
        // sum_count must be the fan count plus the system messages; with 2 system messages, for
        // example, the sum must be 3.
        assertEquals(1 + unread.get("systemMessage_count").getAsInt(), unread.get("sum_count").getAsInt());
        View dot = home.findViewById(R.id.tvMessageDot);
        // The badge view keeps its shown state in the private mShowBadger field, which is read
        // here by reflection.
        Ui.waitFor("the unread badge", () -> ReflectionHelpers.<Boolean>getField(dot, "mShowBadger"));

        home.findViewById(R.id.rbDiscover).performClick();
        Ui.waitFor("the discover tabs", () -> Ui.texts(home.findViewById(R.id.framelayout)).containsAll(Arrays.asList("精选", "关注", "广场", "明星")));
        home.findViewById(R.id.rbMine).performClick();
        // The mine tab is index 2 of the tab host.
        assertEquals(2, ((FragmentTabHost) home.findViewById(R.id.tabhost)).getCurrentTab());

        // Exiting needs two back presses close together; the first press only shows this toast.
        home.onBackPressed();
        assertEquals(home.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        // Three idle seconds let the first press lapse, so the next press counts as a first press
        // again and the activity stays open; only the press after that, made with no time passing,
        // finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void versionZeroStartsNoDownload() {
        HomePageActivity home = loginAs();
        // The getVersion data is compared in its JSON text form, which is the form the saved
        // message must match.
        String version = Ui.api("user/getVersion").get("data").toString();
        Ui.waitFor("the saved version", () -> version.equals(PrefUtil.getInstance(home.getApplicationContext()).getMessage()));
        // No started service means the version check began no download.
        assertNull(shadowOf(home).getNextStartedService());
    }

    @Test
    public void homeFeedShowsTheServersPicks() {
        HomePageActivity home = loginAs();
        String token = Ui.token(me);
        JsonObject top = Ui.api("video_article/top_articles", "access_token", token).getAsJsonArray("data").get(0).getAsJsonObject();
        JsonArray videos = Ui.api("long_video/recomment_long_video", "access_token", token).getAsJsonArray("data");
        JsonArray albums = Ui.api("Pictures/recomment_pictures", "access_token", token).getAsJsonArray("data");
        RecyclerView feed = Ui.list(home);
        // Row 0 is ready once its texts include Top1.
        Ui.waitFor("the top post", () -> feed.getChildCount() > 0 && Ui.texts(feed.getChildAt(0)).contains("Top1"));
        // The card is the parent of the rank label; its texts come in the order nickname, rank,
        // then the light count with the 次 suffix.
        View card = (View) feed.getChildAt(0).findViewById(R.id.tvRank).getParent();
        assertEquals(Arrays.asList(top.get("nickname").getAsString(), "Top1", top.get("light").getAsInt() + "次"), Ui.texts(card));
        card.performClick();
        Intent ugc = Ui.nextStarted(home);
        assertEquals(UgcDetailActivity.class.getName(), ugc.getComponent().getClassName());
        // The post's id travels as a String extra under the key DynamicEntity, not as a serialized
        // object.
        assertEquals(top.get("video_article_id").getAsString(), ugc.getStringExtra("DynamicEntity"));

        ListView list = feed.getChildAt(0).findViewById(R.id.rvVideo);
        // The nested video list holds at most five entries: with 8 recommended videos the adapter
        // holds 5, and with 3 it holds 3.
        assertEquals(Math.min(5, videos.size()), list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent video = Ui.nextStarted(home);
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(videos.get(0).getAsJsonObject().get("long_video_id").getAsString(), video.getStringExtra("LongVideoEntity"));

        // RecyclerView binds only rows that are laid out, so row 1 must be scrolled into place
        // before its view holder exists.
        feed.scrollToPosition(1);
        Ui.waitFor("the albums", () -> feed.findViewHolderForAdapterPosition(1) != null);
        GridView grid = feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rvImage);
        // The grid holds at most six albums: 10 albums give 6, and 4 give 4.
        assertEquals(Math.min(6, albums.size()), grid.getAdapter().getCount());
        // Only grid children that are laid out are checked; each child's first text is its album
        // title, in the order of the server list.
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(albums.get(i).getAsJsonObject().get("title").getAsString(), Ui.texts(grid.getChildAt(i)).get(0));
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent album = Ui.nextStarted(home);
        assertEquals(ImageDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(albums.get(0).getAsJsonObject().get("id").getAsString(), album.getStringExtra("ImageEntity"));
    }

    @Test
    public void hotTopicsShowAndOpenTheirPage() {
        HomePageActivity home = loginAs();
        JsonArray topics = Ui.api("video_article/all_topic", "access_token", Ui.token(me)).getAsJsonArray("data");
        RecyclerView feed = Ui.list(home);
        // Waiting on the fourth topic name means all four header slots have been filled.
        Ui.waitFor("the hot topics", () -> feed.getChildCount() > 0 && Ui.texts(feed.getChildAt(0)).contains(name(topics, 3)));
        View header = feed.getChildAt(0);
        for (int i = 0; i < 4; i++) {
            // The slots are the ids tvContent0 to tvContent3, looked up by name; slot i must show
            // topic i.
            assertEquals(name(topics, i), ((TextView) header.findViewById(home.getResources().getIdentifier("tvContent" + i, "id", home.getPackageName()))).getText().toString());
        }
        // rl2 opens the third topic, index 2.
        header.findViewById(R.id.rl2).performClick();
        Intent topic = Ui.nextStarted(home);
        assertEquals(TopicDtailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(topics.get(2).getAsJsonObject().get("topic_id").getAsString(), topic.getStringExtra("TopicEntity"));
        TopicDtailActivity page = Ui.launch(topic);
        // The topic page shows the topic name wrapped in # marks.
        Ui.waitFor("the topic's page", () -> Ui.texts(page.findViewById(R.id.prv)).contains("#" + name(topics, 2) + "#"));
    }

    @Test
    public void bannersOpenWhatTheirTypeNames() {
        HomePageActivity home = loginAs();
        JsonArray banners = Ui.api("video/getBanner").getAsJsonArray("data");
        ViewGroup zb = home.findViewById(R.id.zbBanner);
        Ui.waitFor("the banners", () -> zb.getVisibility() == View.VISIBLE);
        // Each row is indexed by a banner's object_type and holds the target activity, the extra
        // key, and the banner field whose value that extra must carry; type 1, for example, must
        // start ImageDetailActivity with ImageEntity set to the banner's object_id.
        String[][] byType = {{VideoDetailActivity.class.getName(), "LongVideoEntity", "object_id"},
                {ImageDetailActivity.class.getName(), "ImageEntity", "object_id"}, {WebActivity.class.getName(), "BUNDLE_KEY_URL", "website"}};
        Intent web = null;
        for (int i = 0; i < banners.size(); i++) {
            JsonObject b = banners.get(i).getAsJsonObject();
            String[] to = byType[b.get("object_type").getAsInt()];
            tapBanner(home, zb, i);
            Intent next = Ui.nextStarted(home);
            assertEquals(to[0], next.getComponent().getClassName());
            assertEquals(b.get(to[2]).getAsString(), next.getStringExtra(to[1]));
            // The last banner of the web type is kept, and its page is opened after the loop.
            web = to[0].equals(WebActivity.class.getName()) ? next : web;
        }
        WebActivity page = Ui.launch(web);
        // The web view must load exactly the URL handed over in the extra.
        assertEquals(web.getStringExtra("BUNDLE_KEY_URL"), shadowOf((WebView) page.findViewById(R.id.wvWeb)).getLastLoadedUrl());
        assertTrue(Ui.texts(page.getWindow().getDecorView()).contains("加载中…"));
    }

    @Test
    public void webPageWithoutAddressClosesWithANotice() {
        // The activity is started with no BUNDLE_KEY_URL extra at all.
        WebActivity page = Ui.launch(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void pushTapsOpenTheScreenTheyName() {
        Application app = RuntimeEnvironment.getApplication();
        String[][] cases = {{"0", "video_article_id", "DynamicEntity", UgcDetailActivity.class.getName()},
                {"4", "long_video_id", "LongVideoEntity", VideoDetailActivity.class.getName()},
                {"5", "pictures_id", "ImageEntity", ImageDetailActivity.class.getName()}};
        for (String[] c : cases) {
            // Each click carries the extras jump and one id key, both as string values.
            tap(app, "jump", c[0], c[1], "7");
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(c[3], next.getComponent().getClassName());
            assertEquals("7", next.getStringExtra(c[2]));
            // FLAG_ACTIVITY_NEW_TASK is required because these starts come from the application
            // context rather than from an activity.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // jump 3 carries no id and opens the mail screen.
        tap(app, "jump", "3");
        assertEquals(MailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A message with no jump key starts nothing.
        tap(app, "title", "赛况");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noticeSettingsAreKeptAndHandedToPush() {
        Application app = RuntimeEnvironment.getApplication();
        NoticeSetActivity set = Ui.launch(new Intent(app, NoticeSetActivity.class));
        ((ToggleButton) set.findViewById(R.id.tbReceiveNotice)).setChecked(true);
        ((ToggleButton) set.findViewById(R.id.tbVoice)).setChecked(true);
        // The push agent's private prefs field is read by reflection to see what the settings
        // screen handed over.
        SharedPreferences push = ReflectionHelpers.getField(PushAgent.getInstance(app), "prefs");
        // With receiving switched on, no_disturb reads 0:0-23:59; switching it off below rewrites
        // it to 0:0-0:0.
        assertEquals("0:0-23:59", push.getString("no_disturb", null));
        assertEquals(1, push.getInt("play_sound", 0));
        assertEquals(2, push.getInt("play_vibrate", 0));
        // A new instance reads the saved states back, so both toggles start checked.
        NoticeSetActivity again = Ui.launch(new Intent(app, NoticeSetActivity.class));
        assertTrue(((ToggleButton) again.findViewById(R.id.tbReceiveNotice)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.tbVoice)).isChecked());
        ((ToggleButton) again.findViewById(R.id.tbReceiveNotice)).setChecked(false);
        assertEquals("0:0-0:0", push.getString("no_disturb", null));
    }

    /** Lets the banner turn (a frame every 100 ms) until banner i shows, its dot lit, then taps it. */
    private void tapBanner(Activity home, ViewGroup zb, int i) {
        // zb must hold the page strip as child 0 and the row of dots as child 1.
        ViewGroup pager = (ViewGroup) zb.getChildAt(0), dots = (ViewGroup) zb.getChildAt(1);
        View root = home.getWindow().getDecorView();
        // A one-slot array lets the lambda hand out the page it found, because a lambda cannot
        // assign a captured local.
        View[] shown = new View[1];
        Ui.waitFor("banner " + i, () -> {
            // Each round advances the main looper by 100 ms so the banner's timed turn can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Drawing the whole window into a throwaway bitmap runs the draw pass, where views
            // call computeScroll, so scroll positions are current before they are read.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            // The slot is cleared each round so a page found earlier is not tapped after the strip
            // has moved.
            shown[0] = null;
            for (int c = 0; c < pager.getChildCount(); c++) {
                // The page whose left edge equals the strip's scroll offset is the one that is
                // fully in view.
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    shown[0] = pager.getChildAt(c);
                }
            }
            // Both conditions must hold: a page is at rest, and dot i is filled opaque white.
            return shown[0] != null && ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor() == 0xFFFFFFFF;
        });
        shown[0].performClick();
    }

    private void tap(Application app, String... extra) {
        UMessage msg = new UMessage();
        msg.after_open = "go_custom";
        // extra is read as key, value pairs, so its length must be even; an odd length reads past
        // the end of the array and throws.
        for (int i = 0; i < extra.length; i += 2) {
            msg.extra.put(extra[i], extra[i + 1]);
        }
        // The click goes through the agent's own notification click handler, the same path a
        // tapped notification takes.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
    }

    private static String name(JsonArray topics, int i) {
        return topics.get(i).getAsJsonObject().get("name").getAsString();
    }

    private HomePageActivity loginAs() {
        // The user is stored in me before the launch, so callers can read me once this returns.
        me = Ui.user("首页");
        return Ui.launch(Ui.loginAs(me));
    }
}
