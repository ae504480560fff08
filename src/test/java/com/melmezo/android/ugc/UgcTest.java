/*
 * Runs the follow feed, post detail, commenting, sharing, reporting and deleting flows under
 * Robolectric. Each test seeds its own users and posts on the server through Ui and then drives
 * the screens. Results are checked twice: on screen, through helpers that poll until a row or
 * dialog shows, and on the server, through detail, inFeed, reports and direct Ui.api calls. feed
 * reaches the follow page through the discover tab; row, dialogShowing and choose find and tap
 * what is shown; drag builds a vertical touch gesture for pull-to-refresh. Dialogs and toasts are
 * read from Robolectric's shadows, which hold the latest one shown.
 */
package com.melmezo.android.ugc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.LoginActivity;
import com.melmezo.android.ui.activities.SettingActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.fragments.DynamicFragment;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Follow feed, post detail and its comments, share, report / delete: from the app's start, checked on screen and on the server. */
@RunWith(RobolectricTestRunner.class)
public class UgcTest {

    /** Discover tab, then its 关注 page: the follow feed's list once it shows a row. */
    private static RecyclerView feed(HomePageActivity home) {
        home.findViewById(R.id.rbDiscover).performClick();
        // The wait ends once Ui.shown finds a view reading 关注 under the window, so the tab strip
        // has been laid out before it is tapped.
        Ui.waitFor("the discover tabs", () -> Ui.shown(home.getWindow().getDecorView(), "关注") != null);
        Ui.shown(home.getWindow().getDecorView(), "关注").performClick();
        // The discover container is the fragment tagged "1"; the feed fragment lives in its child
        // fragment manager and is found through dynamic().
        Fragment find = home.getSupportFragmentManager().findFragmentByTag("1");
        Ui.waitFor("the follow feed", () -> dynamic(find) != null && dynamic(find).getView() != null);
        RecyclerView rv = Ui.list(dynamic(find).getView());
        // The list counts as ready only with at least one child, so callers must seed at least one
        // followed post first.
        Ui.waitFor("the feed's rows", () -> rv.getChildCount() > 0);
        return rv;
    }

    private static Fragment dynamic(Fragment find) {
        // Returns the first DynamicFragment among the child fragments, or null while none is
        // attached.
        for (Fragment f : find.getChildFragmentManager().getFragments()) if (f instanceof DynamicFragment) return f;
        return null;
    }

    private static JsonObject detail(String token, String id) {
        // Reads the post's data object as the token's user sees it, so fields such as is_light are
        // per viewer.
        return Ui.api("video_article/detail", "access_token", token, "article_id", id, "pageSize", "6").getAsJsonObject("data");
    }

    /** The row of the list that shows the text (scrolling to it), once it shows. */
    private static View row(RecyclerView rv, String text) {
        View[] found = new View[1];
        int[] next = {0};
        Ui.waitFor("a row showing " + text, () -> {
            // Each poll scans the laid-out children; when several match, the last one wins.
            for (int c = 0; c < rv.getChildCount(); c++) if (Ui.texts(rv.getChildAt(c)).contains(text)) found[0] = rv.getChildAt(c);
            // When nothing matches, the list scrolls to the next adapter position, wrapping with
            // the modulo, so successive polls walk the whole list: with 3 items they visit 0, 1,
            // 2, 0 and so on. An empty adapter is not scrolled.
            if (found[0] == null && rv.getAdapter().getItemCount() > 0) rv.scrollToPosition(next[0]++ % rv.getAdapter().getItemCount());
            return found[0] != null;
        });
        return found[0];
    }

    /** The latest dialog, once it shows the text. */
    private static Dialog dialogShowing(String text) {
        // The latest dialog must both be showing and hold the text in its window, so an older
        // dismissed dialog never ends the wait.
        Ui.waitFor("a dialog showing " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row of the latest bottom menu that shows the text. */
    private static void choose(String text) {
        // The bottom menu must hold a ListView with id list_item.
        ListView list = dialogShowing(text).findViewById(R.id.list_item);
        // Items are compared with the text by equals, and each match is clicked with its position
        // as id.
        for (int i = 0; i < list.getCount(); i++)
            if (text.equals(list.getItemAtPosition(i))) list.performItemClick(list.getChildAt(i), i, i);
    }

    /** A finger drag on the view from y0 to y1 (a pull-to-refresh gesture). */
    private static void drag(View v, float y0, float y1) {
        // All events share down time t, which ties them into one gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        // Ten moves at 10 ms steps, evenly spaced at x 50; from y0 1000 to y1 10, step 5 lands at
        // 505.
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
        // The up event at t + 120 ends the gesture 20 ms after the last move.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y1, 0));
    }

    private static boolean inFeed(String token, String id) {
        // Only the first page of up to 100 feed items is searched for the id.
        for (JsonElement e : Ui.api("user/dynamic", "access_token", token, "pageSize", "100").getAsJsonArray("data"))
            if (id.equals(e.getAsJsonObject().get("video_article_id").getAsString())) return true;
        return false;
    }

    /** The reasons of the viewer's reports on the post, as the server holds them (a stub-only request). */
    private static JsonArray reports(Activity a, String id) {
        // The token is taken from the activity, so the reports returned are those of the user
        // logged in there.
        return Ui.stubJson("/stub/reports?access_token=" + Ui.token(a) + "&article_id=" + id).getAsJsonArray();
    }

    @Test
    public void followFeedShowsFollowedPostsAndLightsOne() {
        JsonObject me = Ui.user("球友"), star = Ui.user("球友");
        // The post text ends with star's user_id, which makes it unique to this test.
        String id = Ui.post(star, "一起来斗牛" + star.get("user_id").getAsString());
        // The follow is made on the server before the app starts, so the feed opens with this
        // post.
        Ui.api("user/focususer", "access_token", Ui.token(me), "user_id", star.get("user_id").getAsString());
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        RecyclerView rv = feed(home);
        // The viewer follows only star, so the feed holds exactly one item.
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        // The row's texts serve as the failure message, showing what the row held if the name
        // differs.
        assertEquals(Ui.texts(row).toString(), star.get("nickname").getAsString(), ((TextView) row.findViewById(R.id.tvUserName)).getText().toString());
        assertTrue(Ui.texts(row).contains("一起来斗牛" + star.get("user_id").getAsString()));

        row.findViewById(R.id.ivLight).performClick();
        // The first row is read again from rv on each poll until its count reads 1.
        Ui.waitFor("the light to count", () -> "1".equals(((TextView) rv.getChildAt(0).findViewById(R.id.tvLight)).getText().toString()));
        JsonObject held = detail(Ui.token(home), id);
        assertEquals(1, held.get("is_light").getAsInt());
        assertEquals(1, held.get("light").getAsInt());
        // A second tap turns the light off, and the count must return to 0.
        rv.getChildAt(0).findViewById(R.id.ivLight).performClick();
        Ui.waitFor("the light to go", () -> "0".equals(((TextView) rv.getChildAt(0).findViewById(R.id.tvLight)).getText().toString()));
        assertEquals(0, detail(Ui.token(home), id).get("is_light").getAsInt());

        // The screen opened by Ui.demo under the title 关注动态 must also show the post.
        Activity old = Ui.demo("关注动态");
        row(Ui.list(old), "一起来斗牛" + star.get("user_id").getAsString());
    }

    @Test
    public void followFeedLoadsTheNextPageAtItsEnd() {
        JsonObject me = Ui.user("球友"), star = Ui.user("球友");
        // Eleven posts, one more than the ten rows the first page shows.
        for (int i = 1; i <= 11; i++) Ui.post(star, "第" + i + "条");
        Ui.api("user/focususer", "access_token", Ui.token(me), "user_id", star.get("user_id").getAsString());
        RecyclerView rv = feed(Ui.launch(Ui.loginAs(me)));
        assertEquals(10, rv.getAdapter().getItemCount());
        // Scrolling to the tenth row, the last one loaded, must make the list fetch the next page,
        // bringing the count to 11.
        rv.smoothScrollToPosition(9);
        Ui.waitFor("the next page", () -> rv.getAdapter().getItemCount() == 11);
        // row() scrolls through the longer list until 第1条 shows.
        row(rv, "第1条");
    }

    @Test
    public void detailShowsPostPagesCommentsFollowsAndLights() {
        HomePageActivity home = Ui.launch(Ui.loginAs(Ui.user("球友")));
        // Opens post 3, whose text and seven comments come from the server rather than from this
        // test.
        UgcDetailActivity d = Ui.launch(new Intent(home, UgcDetailActivity.class).putExtra(DynamicEntity.class.getSimpleName(), "3"));
        PullToRefreshRecyclerView prv = d.findViewById(R.id.prv);
        RecyclerView rv = prv.getRefreshableView();
        View head = row(rv, "全部评论 (7)");
        assertTrue(Ui.texts(head).containsAll(Arrays.asList("运球达人", "胯下运球接背后，大家看看怎么样", "加关注")));
        // One header row plus a first page of six comments.
        assertEquals(1 + 6, rv.getAdapter().getItemCount());
        row(rv, "最后一下漂亮");
        rv.scrollToPosition(6);
        // Waits until the list can scroll down no further, so the drag starts at its end.
        Ui.waitFor("the list's end", () -> !rv.canScrollVertically(1));
        // Dragging upward from 10 px above the bottom to 10 px from the top is the pull that loads
        // more.
        drag(prv, prv.getHeight() - 10, 10);
        // The pull adds the seventh comment after the header and first six.
        Ui.waitFor("the next page of comments", () -> rv.getAdapter().getItemCount() == 1 + 7);
        row(rv, "背后运球很顺");

        rv.scrollToPosition(0);
        // Following the author from the header must put post 3 into the viewer's follow feed on
        // the server.
        row(rv, "加关注").findViewById(R.id.tvFocus).performClick();
        row(rv, "已关注");
        assertTrue(inFeed(Ui.token(d), "3"));
        // The light button sits on the activity, outside the list.
        d.findViewById(R.id.ivLight).performClick();
        Ui.waitFor("the light on the server", () -> detail(Ui.token(d), "3").get("is_light").getAsInt() == 1);
        // Unfollowing must take post 3 back out of the feed.
        row(rv, "已关注").findViewById(R.id.tvFocus).performClick();
        Ui.waitFor("the unfollow", () -> !inFeed(Ui.token(d), "3"));
        row(rv, "加关注");
    }

    @Test
    public void detailCommentsMentionThenReplyThenPlainEachAsSent() {
        JsonObject me = Ui.user("球友"), star = Ui.user("球友"), pal = Ui.user("球友");
        String id = Ui.post(star, "评论区");
        // star leaves a first comment so there is one to reply to.
        Ui.api("video_comment/create", "article_id", id, "content", "先说两句", "access_token", Ui.token(star));
        // The viewer follows pal, the user the mention below must name.
        Ui.api("user/focususer", "access_token", Ui.token(me), "user_id", pal.get("user_id").getAsString());
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        UgcDetailActivity d = Ui.launch(new Intent(home, UgcDetailActivity.class).putExtra(DynamicEntity.class.getSimpleName(), id));
        RecyclerView rv = Ui.list(d);
        EditText box = d.findViewById(R.id.etContent);
        row(rv, "先说两句");
        d.findViewById(R.id.tvComment).performClick();
        // The mention is picked with Ui.pickAt; the sent comment must show @, pal's nickname and a
        // trailing space.
        Ui.pickAt(d, d.findViewById(R.id.ivAt));
        d.findViewById(R.id.ivSure).performClick();
        row(rv, "@" + Ui.nickname(pal) + " ");

        // Tapping a comment's content area makes the next send a reply to its author, announced in
        // the box's hint.
        row(rv, "先说两句").findViewById(R.id.llContent).performClick();
        assertEquals("回复 " + Ui.nickname(star) + "：", box.getHint().toString());
        box.setText("谢谢");
        d.findViewById(R.id.ivSure).performClick();
        // The sent reply reads 回复, the author's nickname, a full-width colon, then the text.
        TextView replied = row(rv, "回复 " + Ui.nickname(star) + "：谢谢").findViewById(R.id.ctvContent);
        ((Spanned) replied.getText()).getSpans(0, replied.length(), ClickableSpan.class)[0].onClick(replied);
        // Tapping the reply's first clickable span must start a screen with star's user_id as
        // USER_ID.
        assertEquals(star.get("user_id").getAsString(), Ui.nextStarted(d).getStringExtra("USER_ID"));
        // Once the reply is sent the hint goes back to the default, so the next send is a plain
        // comment.
        assertEquals("添加评论…", box.getHint().toString());
        d.findViewById(R.id.tvComment).performClick();
        box.setText("好球");
        d.findViewById(R.id.ivSure).performClick();
        row(rv, "好球");
        // The server list has the newest first: index 0 is the plain 好球, index 1 the reply to
        // star.
        JsonArray held = Ui.api("video_comment/list", "article_id", id, "pageSize", "10", "access_token", Ui.token(me)).getAsJsonArray("data");
        assertEquals("好球", held.get(0).getAsJsonObject().get("content").getAsString());
        // A plain comment has no to_user_id field at all.
        assertFalse(held.get(0).getAsJsonObject().has("to_user_id"));
        assertEquals(star.get("user_id").getAsString(), held.get(1).getAsJsonObject().get("to_user_id").getAsString());
        // pal's news of type 3 must hold exactly one entry after the mention.
        assertEquals(1, Ui.api("user/news", "type", "3", "access_token", Ui.token(pal)).getAsJsonArray("data").size());
    }

    @Test
    public void shareFromFeedCountsAndAppShareFromSettings() {
        JsonObject me = Ui.user("球友"), star = Ui.user("球友");
        String message = "分享这个" + star.get("user_id").getAsString();
        String id = Ui.post(star, message);
        Ui.api("user/focususer", "access_token", Ui.token(me), "user_id", star.get("user_id").getAsString());
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        // The shared text ends with star's user_id, so the row is unique.
        View r = row(feed(home), message);
        r.findViewById(R.id.tvShare).performClick();
        // The share panel must offer these four entries besides 微信好友.
        assertTrue(Ui.texts(dialogShowing("微信好友").getWindow().getDecorView()).containsAll(Arrays.asList("微信朋友圈", "新浪微博", "QQ", "取消")));
        // share_num must reach 1 as soon as the panel is open, before any channel is picked.
        Ui.waitFor("the share count on the server", () -> detail(Ui.token(home), id).get("share_num").getAsInt() == 1);
        // Picking a channel must end with a 分享成功 toast and a closed panel.
        choose("微信好友");
        Ui.waitFor("the share's result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Opens the detail with an extra type of 4112.
        UgcDetailActivity d = Ui.launch(new Intent(home, UgcDetailActivity.class).putExtra(DynamicEntity.class.getSimpleName(), id).putExtra("type", 4112));
        row(Ui.list(d), message);
        d.findViewById(R.id.tvShare).performClick();
        choose("新浪微博");
        // Sharing again from the detail screen brings the count to 2.
        Ui.waitFor("the detail's share count", () -> detail(Ui.token(home), id).get("share_num").getAsInt() == 2);

        // Clearing toasts means the wait below can pass only on a toast from the settings share.
        ShadowToast.reset();
        // SettingActivity is built through a controller so it can be recreated below.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, new Intent(home, SettingActivity.class)).setup();
        settings.get().findViewById(R.id.tvShare).performClick();
        dialogShowing("QQ");
        // Turning the screen with the panel open makes the activity anew.
        settings.recreate();
        // After recreation the panel is opened again from the new activity.
        settings.get().findViewById(R.id.tvShare).performClick();
        choose("QQ");
        Ui.waitFor("the app's share result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Sharing the app from settings must leave the post's share_num at 2.
        assertEquals(2, detail(Ui.token(home), id).get("share_num").getAsInt());
    }

    @Test
    public void reportOthersPostAndDeleteOwnFromFeed() {
        JsonObject me = Ui.user("球友"), star = Ui.user("球友");
        // Each text ends with its author's user_id, so the two rows can be told apart.
        String theirs = "别人的" + star.get("user_id").getAsString(), mine = "我自己的" + me.get("user_id").getAsString();
        String theirId = Ui.post(star, theirs), myId = Ui.post(me, mine);
        Ui.api("user/focususer", "access_token", Ui.token(me), "user_id", star.get("user_id").getAsString());
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        RecyclerView rv = feed(home);
        // The feed must hold both star's post and the viewer's own post.
        Ui.waitFor("both posts", () -> rv.getAdapter().getItemCount() == 2);

        // ivReport opens a bottom menu, which offers 举报 on another user's post.
        row(rv, theirs).findViewById(R.id.ivReport).performClick();
        choose("举报");
        Dialog report = dialogShowing("垃圾广告");
        // Sending with no reason and no text is refused with a toast.
        report.findViewById(R.id.tvReport).performClick();
        assertEquals("请选择举报原因或填写说明", ShadowToast.getTextOfLatestToast());
        ((RadioButton) report.findViewById(R.id.rbRubbish)).setChecked(true);
        ((EditText) report.findViewById(R.id.tvText)).setText("刷屏");
        report.findViewById(R.id.tvReport).performClick();
        Ui.waitFor("the report's result", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the reason label and the free text joined by a comma.
        assertEquals("[\"垃圾广告,刷屏\"]", reports(home, theirId).toString());
        row(rv, theirs).findViewById(R.id.ivReport).performClick();
        choose("举报");
        // A second report on the same post is allowed.
        RadioButton other = dialogShowing("垃圾广告").findViewById(R.id.rbOther);
        // A new report starts with no reason picked, whatever the last one picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvReport).performClick();
        assertEquals("请选择举报原因或填写说明", ShadowToast.getTextOfLatestToast());
        other.setChecked(true);
        // The expected reason is built from what the dialog shows: the checked button's label, a
        // comma, and whatever the text field holds at send time.
        String shown = other.getText() + "," + ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tvText)).getText();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvReport).performClick();
        Ui.waitFor("the second report", () -> reports(home, theirId).size() == 2);
        assertEquals(shown, reports(home, theirId).get(1).getAsString());

        // On the viewer's own post the same menu offers 删除.
        row(rv, mine).findViewById(R.id.ivReport).performClick();
        choose("删除");
        // Deleting drops the row, leaving one.
        Ui.waitFor("the row to go", () -> rv.getAdapter().getItemCount() == 1);
        // Asked without a token, the server must return JSON null data for the deleted post.
        assertTrue(Ui.api("video_article/detail", "article_id", myId).get("data").isJsonNull());
        row(rv, theirs).findViewById(R.id.ivLight).performClick();
        // The remaining row must still take a light after the other row is gone.
        Ui.waitFor("the light on the remaining post", () -> detail(Ui.token(home), theirId).get("is_light").getAsInt() == 1);
    }

    @Test
    public void ownerDeletesFromDetailThenDetailSaysDeleted() {
        JsonObject me = Ui.user("球友");
        String id = Ui.post(me, "删掉这条" + me.get("user_id").getAsString());
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        Intent open = new Intent(home, UgcDetailActivity.class).putExtra(DynamicEntity.class.getSimpleName(), id);
        UgcDetailActivity d = Ui.launch(open);
        RecyclerView rv = Ui.list(d);
        View head = row(rv, "删掉这条" + me.get("user_id").getAsString());
        // On the viewer's own post the follow button is not shown.
        assertFalse(head.findViewById(R.id.tvFocus).isShown());
        head.findViewById(R.id.ivReport).performClick();
        choose("删除");
        // Deleting from the detail screen closes it.
        Ui.waitFor("the detail to close", d::isFinishing);
        assertTrue(Ui.api("video_article/detail", "article_id", id).get("data").isJsonNull());

        // Launching the same intent again must close the detail at once with the 该视频已被删除 toast.
        UgcDetailActivity again = Ui.launch(open);
        Ui.waitFor("the deleted notice", again::isFinishing);
        assertEquals("该视频已被删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutViewerSeesDetailButIsAskedToLogIn() {
        // Ui.start supplies an activity with no user logged in.
        Activity start = Ui.start();
        UgcDetailActivity d = Ui.launch(new Intent(start, UgcDetailActivity.class).putExtra(DynamicEntity.class.getSimpleName(), "1"));
        RecyclerView rv = Ui.list(d);
        // Post 1 must show this text to a logged-out viewer; tapping its report button asks for a
        // login instead of opening the menu.
        row(rv, "今天在公园打了一场，手感火热").findViewById(R.id.ivReport).performClick();
        // Confirming the login prompt must start LoginActivity.
        dialogShowing("您还没有登录，是否现在登录？").findViewById(R.id.tvPositive).performClick();
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(d).getComponent().getClassName());
    }
}
