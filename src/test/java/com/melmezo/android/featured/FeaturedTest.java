/*
 * Drives the featured screens and their server API together: users are created and logged in
 * through Ui, activities and topics are launched with intents, and clicks are followed by polling
 * with Ui.waitFor until the view or toast reflects the server's answer. The field me holds the
 * user from the latest loginAs, and assertions cross-check what the screens show against direct
 * API calls made with that user's token. The helpers at the end join an activity, fetch and search
 * its entry list, open the featured page from the home screen and locate a board row by nickname
 * and vote count.
 */
package com.melmezo.android.featured;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.entities.TopicEntity;
import com.melmezo.android.ui.activities.CompressVideoActivity;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.JoinActivityActivity;
import com.melmezo.android.ui.activities.PostContentActivity;
import com.melmezo.android.ui.activities.ResultActivity;
import com.melmezo.android.ui.activities.TakeVideoActivity;
import com.melmezo.android.ui.activities.TopFiveListActivity;
import com.melmezo.android.ui.activities.TopicDtailActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.activities.XunLianActivity;
import com.melmezo.android.ui.fragments.JingXuanFragment;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Featured area: featured tab and voting, joining an activity, topic page and the posts it counts, top-five screen. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedTest {
    /**
     * Set only by loginAs, so any test that reads it, directly or through a helper, must call
     * loginAs first.
     */
    private JsonObject me;

    @Test
    public void votingOnTheFeaturedBoard() {
        JsonObject other = Ui.user("精选");
        String partake = join(other, "1").get("partake_id").getAsString();
        // A separate fresh user casts the first vote, so the entry starts at 1 and me has not
        // voted yet.
        assertEquals(1, Ui.api("activity/vote", "partake_id", partake, "access_token", Ui.token(Ui.user("精选"))).get("status").getAsInt());
        HomePageActivity home = loginAs();
        View board = featured(home);
        View row = entry(board, Ui.nickname(other), "1");
        assertTrue(Ui.texts(row).contains("投TA一票"));
        // The own-entry header stays hidden because me has not joined activity 1.
        assertFalse(board.findViewById(R.id.rlTop).isShown());
        // Countdown text must read as digits followed by the day, hour, minute and second
        // characters, for example 3天4时5分6秒.
        assertTrue(((TextView) board.findViewById(R.id.cdv)).getText().toString().matches("\\d+天\\d+时\\d+分\\d+秒"));

        row.findViewById(R.id.tvTouTa).performClick();
        // entry polls until the row shows 2, because the vote goes through the server before the
        // row updates.
        assertTrue(Ui.texts(entry(board, Ui.nickname(other), "2")).contains("已投票"));
        // Reading with me's token makes is_voting describe me, the voter, rather than the entry's
        // author.
        JsonObject mine = find(partakes("1", Ui.token(me)), partake);
        assertEquals(2, mine.get("poll").getAsInt());
        assertEquals(1, mine.get("is_voting").getAsInt());

        entry(board, Ui.nickname(other), "2").findViewById(R.id.llContent).performClick();
        Intent ugc = Ui.nextStarted(home);
        assertEquals(UgcDetailActivity.class.getName(), ugc.getComponent().getClassName());
        assertEquals(mine.get("video_article_id").getAsString(), ugc.getStringExtra("DynamicEntity"));
        // The same type value later passed on to CompressVideoActivity in the join test.
        assertEquals(4112, ugc.getIntExtra("type", 0));
    }

    @Test
    public void joiningAnActivityPostsAnEntry() throws Exception {
        // Granted up front so the join flow can continue to the recording screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomePageActivity home = loginAs();
        View board = featured(home);
        board.findViewById(R.id.ivContent).performClick();
        // The detail screen is launched from the intent the board click produced, so its extra
        // comes from the board.
        JoinActivityActivity detail = Ui.launch(Ui.nextStarted(home));
        assertEquals("1", detail.getIntent().getStringExtra("PartakeEntity"));
        Ui.waitFor("the activity", () -> Ui.texts(detail.findViewById(android.R.id.content)).contains("夏日扣篮挑战赛"));
        assertTrue(Ui.texts(detail.findViewById(android.R.id.content)).containsAll(Arrays.asList("夏日扣篮挑战赛视频示范", "我要参加")));
        // Three entries are expected in the detail screen's list.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.rv)).getAdapter().getItemCount());

        detail.findViewById(R.id.tvJoin).performClick();
        Intent take = Ui.nextStarted(detail);
        assertEquals(TakeVideoActivity.class.getName(), take.getComponent().getClassName());
        // Tapping join both starts TakeVideoActivity and finishes the detail screen.
        assertTrue(detail.isFinishing());
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.mp4");
        Files.write(video.toPath(), "视频".getBytes("UTF-8"));
        // Recording is skipped: ResultActivity gets take's extras plus the path of a file written
        // just above, so the type and ids keep flowing into the next step.
        Activity result = Ui.launch(new Intent(home, ResultActivity.class).putExtras(take).putExtra("file", video.getPath()));
        result.findViewById(R.id.btnCut).performClick();
        Intent compress = Ui.nextStarted(result);
        assertEquals(CompressVideoActivity.class.getName(), compress.getComponent().getClassName());
        assertEquals(4112, compress.getIntExtra("type", 0));

        // Extras are copied from the compress intent, so the post carries the type, video id and
        // activity id produced by the earlier steps.
        PostContentActivity post = Ui.launch(new Intent(home, PostContentActivity.class).putExtra("BUNDLE_VIDEO_URL", video)
                .putExtra("type", compress.getIntExtra("type", 0)).putExtra("VIDEO_ID", compress.getStringExtra("VIDEO_ID"))
                .putExtra("ACTIVITY_ID", compress.getStringExtra("ACTIVITY_ID")));
        ((EditText) post.findViewById(R.id.etText)).setText("我的扣篮");
        // The camera icon starts a picker; receiveResult then answers it as if the user chose the
        // cover file.
        post.findViewById(R.id.ivCamera).performClick();
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        Files.write(cover.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        shadowOf(post).receiveResult(Ui.nextStarted(post), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(cover.getPath()))));
        shadowOf(post).clickMenuItem(R.id.action_post);
        // The toast is the only sign that posting has completed, so the test polls for it before
        // reading the server.
        Ui.waitFor("the entry", () -> "参与成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post.isFinishing());

        JsonObject own = Ui.api("activity/partakeList", "activity_id", "1", "access_token", Ui.token(me)).getAsJsonObject("data").getAsJsonObject("own");
        assertEquals(1, own.get("is_partake").getAsInt());
        // The stored video path begins with /circle/, the server's folder for uploaded clips.
        assertTrue(own.get("video").getAsString().startsWith("/circle/"));
        assertEquals(1, Ui.api("activity/detail", "activity_id", "1", "access_token", Ui.token(me)).getAsJsonArray("data").get(0).getAsJsonObject().get("is_partake").getAsInt());
        // The board from before the join is reused; its own-entry header should appear and show
        // me's nickname.
        Ui.waitFor("the own entry on the board", () -> board.findViewById(R.id.rlTop).isShown());
        assertEquals(Ui.nickname(me), ((TextView) board.findViewById(R.id.tvUserNameTop)).getText().toString());
    }

    @Test
    public void topicPageListsItsPostsAndOpensTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAs();
        // pageSize 100 fetches every post in one call, so the list size below is the topic's full
        // count.
        JsonObject topic = Ui.api("video_article/topic", "topic_id", "3", "pageSize", "100").getAsJsonObject("data");
        TopicDtailActivity page = Ui.launch(new Intent(RuntimeEnvironment.getApplication(), TopicDtailActivity.class).putExtra("TopicEntity", "3"));
        RecyclerView list = Ui.list(page);
        // The screen shows a header row plus a first page of at most 10 posts: 25 posts on the
        // server give 11 rows, 4 posts give 5.
        Ui.waitFor("the topic's posts", () -> list.getAdapter().getItemCount() == 1 + Math.min(10, topic.getAsJsonArray("list").size()));
        assertTrue(Ui.texts(list).containsAll(Arrays.asList("#花式运球#", topic.get("join_num").getAsString() + "人次参加", "胯下运球接背后，大家看看怎么样")));
        // Child 1 is the first post, since child 0 is the header, and it should match the first
        // item of the server list.
        list.getChildAt(1).findViewById(R.id.rlContent).performClick();
        Intent ugc = Ui.nextStarted(page);
        assertEquals(UgcDetailActivity.class.getName(), ugc.getComponent().getClassName());
        assertEquals(topic.getAsJsonArray("list").get(0).getAsJsonObject().get("video_article_id").getAsString(), ugc.getStringExtra("DynamicEntity"));

        page.findViewById(R.id.ivCamera).performClick();
        Intent take = Ui.nextStarted(page);
        assertEquals(TakeVideoActivity.class.getName(), take.getComponent().getClassName());
        // The topic goes over as a serialized TopicEntity whose topic_id is the one the page was
        // opened with.
        assertEquals("3", ((TopicEntity) take.getSerializableExtra("TopicEntity")).topic_id);
        assertEquals(4104, take.getIntExtra("type", 0));

        // Topic 2 takes the camera tap through XunLianActivity first; its start button must carry
        // the same type and topic on to the next screen.
        TopicDtailActivity training = Ui.launch(new Intent(RuntimeEnvironment.getApplication(), TopicDtailActivity.class).putExtra("TopicEntity", "2"));
        Ui.waitFor("the training topic", () -> Ui.texts(training.findViewById(R.id.prv)).contains("#训练挑战#"));
        training.findViewById(R.id.ivCamera).performClick();
        XunLianActivity xunlian = Ui.launch(Ui.nextStarted(training));
        xunlian.findViewById(R.id.btnStart).performClick();
        Intent challenge = Ui.nextStarted(xunlian);
        assertEquals(4104, challenge.getIntExtra("type", 0));
        assertEquals("2", ((TopicEntity) challenge.getSerializableExtra("TopicEntity")).topic_id);
    }

    /** A post joins the topic it names (a known one), and no other. */
    @Test
    public void aPostCountsOnlyForTheTopicItNames() {
        JsonObject u = Ui.user("话题");
        // Count before this test's posts, so the check does not depend on posts other tests left.
        int before = Ui.api("video_article/topic", "topic_id", "4").getAsJsonObject("data").get("join_num").getAsInt();
        // An unknown topic id is refused with an error message.
        assertEquals("话题不存在", Ui.api("video_article/create", "video_url", "/a.mp4", "image_url", "/a.jpg", "topic_id", "999",
                "access_token", Ui.token(u)).get("msg").getAsString());
        // A post with no topic, which must leave topic 4's count alone.
        Ui.post(u, "没有话题");
        Ui.api("video_article/create", "video_url", "/a.mp4", "image_url", "/a.jpg", "message", "三分", "topic_id", "4", "access_token", Ui.token(u));
        JsonObject topic = Ui.api("video_article/topic", "topic_id", "4", "pageSize", "100").getAsJsonObject("data");
        // Exactly one more: the refused post and the topicless post both added nothing.
        assertEquals(before + 1, topic.get("join_num").getAsInt());
        // The newest post is expected first in the topic list.
        assertEquals("三分", topic.getAsJsonArray("list").get(0).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void topFiveScreenShowsTheMostLikedPosts() {
        loginAs();
        TopFiveListActivity top = Ui.demo("排行榜");
        RecyclerView list = Ui.list(top);
        Ui.waitFor("the top five", () -> list.getAdapter().getItemCount() == 5);
        JsonArray server = Ui.api("video_article/top_articles").getAsJsonArray("data");
        for (int i = 0; i < 5; i++) {
            JsonObject p = server.get(i).getAsJsonObject();
            // Server order must not rise in light from one row to the next.
            assertTrue(i == 0 || p.get("light").getAsInt() <= server.get(i - 1).getAsJsonObject().get("light").getAsInt());
            // RecyclerView only lays out rows near the visible area, so each row is scrolled in
            // before its texts are looked for.
            list.scrollToPosition(i);
            // Each row shows the author's nickname and a label built from the sort field, such as
            // Top1 for sort 1.
            Ui.waitFor("row " + i, () -> Ui.texts(list).containsAll(Arrays.asList(p.get("nickname").getAsString(), "Top" + p.get("sort").getAsInt())));
        }
        list.scrollToPosition(0);
        Ui.waitFor("the top row", () -> Ui.texts(list).contains("Top1"));
        // After scrolling back to the top, child 0 is the first-ranked row.
        list.getChildAt(0).performClick();
        Intent ugc = Ui.nextStarted(top);
        assertEquals(UgcDetailActivity.class.getName(), ugc.getComponent().getClassName());
        assertEquals(server.get(0).getAsJsonObject().get("video_article_id").getAsString(), ugc.getStringExtra("DynamicEntity"));
    }

    @Test
    public void aSecondVoteTheSameDayIsRefusedAndTheBoardIsRankedByVotes() {
        JsonObject author = Ui.user("精选");
        String entry = join(author, "1").get("partake_id").getAsString();
        // Three fresh users vote once each, so the entry holds 3 votes before me acts.
        for (int i = 0; i < 3; i++) Ui.api("activity/vote", "partake_id", entry, "access_token", Ui.token(Ui.user("精选")));
        HomePageActivity home = loginAs();
        View row = entry(featured(home), Ui.nickname(author), "3");
        // Without a token the vote is refused with status 3.
        assertEquals(3, Ui.api("activity/vote", "partake_id", entry).get("status").getAsInt());
        // me's vote through the API succeeds and brings the entry to 4, so the button tap below is
        // a second vote by the same user on the same day.
        assertEquals(1, Ui.api("activity/vote", "partake_id", entry, "access_token", Ui.token(me)).get("status").getAsInt());
        row.findViewById(R.id.tvTouTa).performClick();
        Ui.waitFor("the refusal", () -> "今日已投过该用户了!".equals(ShadowToast.getTextOfLatestToast()));

        // Rankings must run 1, 2, 3 with no gaps, and polls must not rise from one row to the
        // next.
        int rank = 0, poll = Integer.MAX_VALUE;
        for (JsonElement e : partakes("1", Ui.token(me))) {
            JsonObject p = e.getAsJsonObject();
            assertEquals(++rank, p.get("ranking").getAsInt());
            assertTrue(p.get("poll").getAsInt() <= poll);
            poll = p.get("poll").getAsInt();
        }
        // 4 is the three fresh votes plus me's API vote; the refused tap added nothing.
        assertEquals(4, find(partakes("1", Ui.token(me)), entry).get("poll").getAsInt());
        JsonObject own = Ui.api("activity/partakeList", "activity_id", "1", "access_token", Ui.token(author)).getAsJsonObject("data").getAsJsonObject("own");
        // The author's own summary reports joined, the same 4 votes and the same entry id.
        assertEquals(Arrays.asList(1, 4, entry), Arrays.asList(own.get("is_partake").getAsInt(), own.get("poll").getAsInt(), own.get("partake_id").getAsString()));
    }

    @Test
    public void anActivityTakesOneEntryPerUserWhileItRuns() {
        loginAs();
        join(me, "1");
        // A second entry by the same user in activity 1 is refused.
        JsonObject twice = Ui.api("activity/create", "activity_id", "1", "video_url", "/a.mp4", "image_url", "/a.jpg", "access_token", Ui.token(me));
        assertEquals("您已参加过该活动", twice.get("msg").getAsString());
        // Activity 2 refuses entries with an ended message, even from a user who never joined it.
        assertEquals("活动已结束", Ui.api("activity/create", "activity_id", "2", "video_url", "/a.mp4", "image_url", "/a.jpg",
                "access_token", Ui.token(Ui.user("精选"))).get("msg").getAsString());
        // Without a token, create is refused with status 3, as vote is.
        assertEquals(3, Ui.api("activity/create", "activity_id", "1", "video_url", "/a.mp4", "image_url", "/a.jpg").get("status").getAsInt());

        JoinActivityActivity detail = Ui.launch(new Intent(RuntimeEnvironment.getApplication(), JoinActivityActivity.class).putExtra("PartakeEntity", "1"));
        TextView button = detail.findViewById(R.id.tvJoin);
        // Once me has joined, the button shows the joined label and must not be clickable.
        Ui.waitFor("the joined state", () -> "已参加".equals(button.getText().toString()));
        assertFalse(button.isClickable());
    }

    @Test
    public void pullingUpPastATopicsLastPageKeepsItsPosts() {
        TopicDtailActivity page = Ui.launch(new Intent(RuntimeEnvironment.getApplication(), TopicDtailActivity.class).putExtra("TopicEntity", "3"));
        PullToRefreshRecyclerView prv = page.findViewById(R.id.prv);
        Ui.waitFor("the topic's posts", () -> Ui.texts(prv).contains("胯下运球接背后，大家看看怎么样"));
        int rows = prv.getRefreshableView().getAdapter().getItemCount();
        // Calls the pull-up listener directly through its private field, as a pull-up gesture
        // would, to ask for the page after the last one.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<RecyclerView>>getField(prv, "mOnRefreshListener2").onPullUpToRefresh(prv);
        // An empty next page shows the no-data toast.
        Ui.waitFor("the empty page", () -> page.getString(R.string.tips_no_data).equals(ShadowToast.getTextOfLatestToast()));
        // The row count must not change, so an empty page must not replace the posts already
        // shown.
        assertEquals(rows, prv.getRefreshableView().getAdapter().getItemCount());
    }

    private HomePageActivity loginAs() {
        // Each call creates a fresh user and replaces me, so earlier references to me go stale.
        me = Ui.user("精选");
        return Ui.launch(Ui.loginAs(me));
    }

    private static JsonObject join(JsonObject u, String activity) {
        // Returns the response's data object, which holds the new entry's partake_id.
        return Ui.api("activity/create", "activity_id", activity, "video_url", "/application/ugc/1.mp4",
                "image_url", "/application/ugc/1.jpg", "message", "参赛", "access_token", Ui.token(u)).getAsJsonObject("data");
    }

    private static Iterable<JsonElement> partakes(String activity, String token) {
        // pageSize 1000 fetches the whole list in one page; the token makes per-user fields such
        // as is_voting describe that user.
        return Ui.api("activity/partakeList", "activity_id", activity, "pageSize", "1000", "access_token", token)
                .getAsJsonObject("data").getAsJsonArray("partake_list");
    }

    private static JsonObject find(Iterable<JsonElement> l, String partake) {
        // Returns the first entry with a matching id, or fails the test with that id in the
        // message.
        for (JsonElement e : l) if (e.getAsJsonObject().get("partake_id").getAsString().equals(partake)) return e.getAsJsonObject();
        throw new AssertionError("no entry " + partake);
    }

    /** Opens the discover tab and returns the featured page once its board has loaded. */
    private static View featured(HomePageActivity home) {
        home.findViewById(R.id.rbDiscover).performClick();
        // A one-slot array lets the polling lambda hand the found view back.
        View[] page = new View[1];
        Ui.waitFor("the featured board", () -> {
            // The featured page is a child fragment inside the fragment tagged 1; the page counts
            // as loaded only once its grid has at least one child.
            for (Fragment f : home.getSupportFragmentManager().findFragmentByTag("1").getChildFragmentManager().getFragments())
                if (f instanceof JingXuanFragment) page[0] = f.getView();
            return page[0] != null && ((ViewGroup) page[0].findViewById(R.id.myGV)).getChildCount() > 0;
        });
        return page[0];
    }

    /** The board's row for the user's entry once it shows the vote count. */
    private static View entry(View board, String nickname, String votes) {
        // Waits until a row holds both the nickname and the vote count, so a stale count keeps it
        // polling; when several rows match, the last one wins.
        View[] row = new View[1];
        Ui.waitFor(nickname + " with " + votes + " votes", () -> {
            ViewGroup grid = board.findViewById(R.id.myGV);
            for (int i = 0; i < grid.getChildCount(); i++)
                if (Ui.texts(grid.getChildAt(i)).containsAll(Arrays.asList(nickname, votes))) row[0] = grid.getChildAt(i);
            return row[0] != null;
        });
        return row[0];
    }
}
