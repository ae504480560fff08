/*
 * Sets up posts, comments and follows directly through the server API as new users, logs one user
 * in, then drives the comments screen, the mention picker and the likers list and reads the
 * results back from the server. openComments builds the intent the comments screen reads. row
 * finds a list row by the text it shows, not by position, so tests stay correct as comments shift.
 * Some checks rely on fixed server records: post "1", and users "1" to "4" with known nicknames.
 */
package com.melmezo.android.comments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.ui.activities.AtActivity;
import com.melmezo.android.ui.activities.DiscussActivity;
import com.melmezo.android.ui.activities.LikeActivity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments on a UGC post, the @-mention picker, the likers of a post. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * One shared generator makes the random suffixes that keep comment texts unique across runs.
     */
    private static final Random RANDOM = new Random();

    /** A new account that follows the given users, logged in through the login screen. */
    private static JsonObject loginAs(String nickname, String follows) {
        // follows is a comma-separated list of user ids; an empty string follows nobody.
        JsonObject u = Ui.user(nickname);
        Ui.api("user/confirmFocus", "user_ids", follows, "access_token", Ui.token(u));
        Ui.loginAs(u);
        return u;
    }

    private static JsonArray comments(JsonObject u, String post) {
        // Reads the first 50 comments of the post as user u, so is_light reflects that user's
        // likes.
        return Ui.api("video_comment/list", "article_id", post, "pageIndex", "0", "pageSize", "50", "access_token", Ui.token(u)).getAsJsonArray("data");
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        // Returns the first element whose field equals value, or null when none matches; every
        // element must carry the key.
        for (JsonElement e : a) if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** The row of the list whose texts contain the text, scrolled into view; null if none. */
    private static View row(RecyclerView list, String text) {
        // Each position is scrolled into view and the main looper is idled so that the layout runs
        // before findViewByPosition is asked.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            View v = list.getLayoutManager().findViewByPosition(p);
            // Texts are joined with single spaces, so a search string can only span two views
            // where it has a space at the join.
            if (v != null && String.join(" ", Ui.texts(v)).contains(text)) return v;
        }
        return null;
    }

    private static DiscussActivity openComments(String post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class);
        // Extras are keyed by simple class names: the post id, then 0 under the comments screen's
        // own name, plus the "DynamicFragment" tag.
        intent.putExtra(DynamicEntity.class.getSimpleName(), post);
        intent.putExtra(DiscussActivity.class.getSimpleName(), 0);
        intent.putExtra("TAG", "DynamicFragment");
        return Ui.launch(intent);
    }

    @Test
    public void commentReplyLightAndDeleteOnAPost() {
        JsonObject b = Ui.user("评论者");
        String post = Ui.post(b, "评论区");
        String theirs = "一起打球" + RANDOM.nextInt(100000);
        Ui.api("video_comment/create", "article_id", post, "content", theirs, "access_token", Ui.token(b));
        JsonObject me = loginAs("我", "");
        DiscussActivity discuss = openComments(post);
        RecyclerView rv = Ui.list(discuss);
        Ui.waitFor("the comments", () -> row(rv, theirs) != null);
        TextView count = discuss.findViewById(R.id.tvCount);
        // The heading shows the server's count capped at 10, for example 3 comments give "(3)" and
        // 12 give "(10)".
        assertEquals("全部评论 (" + Math.min(10, comments(me, post).size()) + ")", count.getText().toString());

        // The input area opens only after etOpen is tapped, and ivSure sends what etContent holds.
        discuss.findViewById(R.id.etOpen).performClick();
        EditText input = discuss.findViewById(R.id.etContent);
        String mine = "好球" + RANDOM.nextInt(100000);
        input.setText(mine);
        discuss.findViewById(R.id.ivSure).performClick();
        Ui.waitFor("my comment in the list", () -> row(rv, mine) != null);
        assertEquals(me.get("user_id").getAsString(), find(comments(me, post), "content", mine).get("user_id").getAsString());

        row(rv, theirs).performClick();
        assertEquals("回复 " + b.get("nickname").getAsString() + "：", input.getHint().toString());
        String thanks = "谢谢" + RANDOM.nextInt(100000);
        input.setText(thanks);
        discuss.findViewById(R.id.ivSure).performClick();
        Ui.waitFor("my reply in the list", () -> row(rv, "回复 " + b.get("nickname").getAsString() + "：" + thanks) != null);
        JsonObject reply = find(comments(me, post), "content", thanks);
        assertEquals(b.get("user_id").getAsString(), reply.get("to_user_id").getAsString());
        TextView replied = row(rv, thanks).findViewById(R.id.tvContent);
        ((Spanned) replied.getText()).getSpans(0, replied.length(), ClickableSpan.class)[0].onClick(replied);
        assertEquals(b.get("user_id").getAsString(), Ui.nextStarted(discuss).getStringExtra("USER_ID"));

        row(rv, theirs).findViewById(R.id.ivLight).performClick();
        Ui.waitFor("the light", () -> find(comments(me, post), "content", theirs).get("is_light").getAsInt() == 1);

        // Long-clicking one's own comment brings up a confirm dialog, and its positive button
        // deletes the comment.
        row(rv, mine).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        Ui.waitFor("the row to go", () -> row(rv, mine) == null);
        assertNull(find(comments(me, post), "content", mine));
    }

    @Test
    public void atPickerListsFollowsByLetterAndInsertsTheName() {
        // Users 1 to 4 are the fixed accounts shown below, and six new users named "张" bring the
        // follow list to 4 + 6 = 10 entries.
        StringBuilder follows = new StringBuilder("1,2,3,4");
        JsonObject zhang = null;
        for (int i = 0; i < 6; i++) {
            zhang = Ui.user("张");
            follows.append(",").append(zhang.get("user_id").getAsString());
        }
        JsonObject me = loginAs("我", follows.toString());
        String post = Ui.post(me, "评论区");
        DiscussActivity discuss = openComments(post);
        discuss.findViewById(R.id.etOpen).performClick();
        discuss.findViewById(R.id.ivAt).performClick();
        // The @ button opens the picker for a result with request code 123.
        ShadowActivity.IntentForResult pick = shadowOf(discuss).getNextStartedActivityForResult();
        assertEquals(123, pick.requestCode);
        AtActivity at = Ui.launch(pick.intent);
        ListView list = at.findViewById(R.id.listview_all_city);
        Ui.waitFor("the follows", () -> list.getCount() == 10);
        assertEquals(Arrays.asList("J", "街球老王"), Ui.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("K", "扣篮小李"), Ui.texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("S", "三分王"), Ui.texts(list.getChildAt(2)));
        assertEquals(Arrays.asList("Y", "运球达人"), Ui.texts(list.getChildAt(3)));

        View bar = at.findViewById(R.id.side_letter_bar);
        // The touch lands in the middle of the 19th of 27 equal slots on the letter bar, which the
        // test expects to show as S.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / 27, 0));
        assertEquals("S", ((TextView) at.findViewById(R.id.tv_letter_overlay)).getText().toString());
        Ui.waitFor("the jump to S", () -> list.getFirstVisiblePosition() == 2);
        // After the jump, child 0 is position 2 (S), so child 2 is position 4, the first Z row
        // with its letter header, and child 3 is a second Z row showing only its name.
        assertEquals("Z", Ui.texts(list.getChildAt(2)).get(0));
        assertEquals(1, Ui.texts(list.getChildAt(3)).size());

        String nick = zhang.get("nickname").getAsString();
        // Child 0 is now the S row, so picking it inserts "@三分王 " followed by a trailing space.
        list.getChildAt(0).performClick();
        assertTrue(at.isFinishing());
        // Robolectric does not return results by itself, so the picker's result intent is
        // delivered back by hand.
        shadowOf(discuss).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(at).getResultIntent());
        EditText input = discuss.findViewById(R.id.etContent);
        assertEquals("@三分王 ", input.getText().toString());

        // Typing "和@" opens the picker by itself, this time with request code 1234, not the
        // button's 123.
        input.append("和@");
        pick = shadowOf(discuss).getNextStartedActivityForResult();
        assertEquals(1234, pick.requestCode);
        AtActivity finder = Ui.launch(pick.intent);
        Toolbar toolbar = finder.findViewById(R.id.toolBar);
        // The search item appears only once the toolbar menu has been built, so the test waits for
        // it.
        Ui.waitFor("the search icon", () -> toolbar.getMenu().findItem(R.id.action_search) != null);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        ((EditText) finder.findViewById(R.id.search_src_text)).setText(nick);
        ListView results = finder.findViewById(R.id.listview_search_result);
        Ui.waitFor("the search", () -> results.getCount() == 1);
        assertEquals(nick, Ui.texts(results.getChildAt(0)).get(0));
        results.getChildAt(0).performClick();
        shadowOf(discuss).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(finder).getResultIntent());
        assertEquals("@三分王 和@" + nick + " ", input.getText().toString());

        discuss.findViewById(R.id.ivSure).performClick();
        Ui.waitFor("the comment", () -> find(comments(me, post), "content", "@三分王 和@" + nick + " ") != null);
        RecyclerView rv = Ui.list(discuss);
        Ui.waitFor("the comment in the list", () -> row(rv, "和@" + nick) != null);
        input.setText("好");
        discuss.findViewById(R.id.ivSure).performClick();
        Ui.waitFor("the plain comment", () -> find(comments(me, post), "content", "好") != null);
        // Only the last "张" was mentioned, and the plain "好" comment adds nothing, so that user
        // has exactly one entry of type 3.
        assertEquals(1, Ui.api("user/news", "type", "3", "access_token", Ui.token(zhang)).getAsJsonArray("data").size());
    }

    @Test
    public void likersOfAPostCanBeFollowed() {
        JsonObject me = loginAs("我", "");
        // Post "1" is a fixed post whose likers are the two seeded users checked below.
        UgcDetailActivity detail = Ui.launch(new Intent(RuntimeEnvironment.getApplication(), UgcDetailActivity.class)
                .putExtra(DynamicEntity.class.getSimpleName(), "1"));
        // A long click on the like count opens the list of likers.
        detail.findViewById(R.id.tvLight).performLongClick();
        LikeActivity likers = Ui.launch(Ui.nextStarted(detail));
        RecyclerView rv = Ui.list(likers);
        Ui.waitFor("the likers", () -> row(rv, "扣篮小李") != null);
        assertEquals(Arrays.asList("扣篮小李", "关注"), Ui.texts(row(rv, "扣篮小李")));
        assertEquals(Arrays.asList("运球达人", "关注"), Ui.texts(row(rv, "运球达人")));

        row(rv, "扣篮小李").findViewById(R.id.tvFocus).performClick();
        Ui.waitFor("the follow", () -> Ui.texts(row(rv, "扣篮小李")).contains("已关注"));
        JsonArray server = Ui.api("video_article/lightUserList", "article_id", "1", "access_token", Ui.token(me)).getAsJsonArray("data");
        assertEquals(1, find(server, "nickname", "扣篮小李").get("is_focus").getAsInt());
        assertEquals(0, find(server, "nickname", "运球达人").get("is_focus").getAsInt());
        // After following 扣篮小李 the user follows exactly one account, user "2", and the profile
        // opened from the avatar carries the same id.
        JsonArray follows = Ui.api("video_comment/followUser", "access_token", Ui.token(me)).getAsJsonArray("data");
        assertEquals(1, follows.size());
        assertEquals("2", follows.get(0).getAsJsonObject().get("user_id").getAsString());

        row(rv, "扣篮小李").findViewById(R.id.ivAvatar).performClick();
        Intent profile = Ui.nextStarted(likers);
        assertEquals(MineActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("USER_ID"));
    }

    @Test
    public void onlyOwnCommentsAreDeletedAndRowsStayInStepWithTheServer() {
        JsonObject other = Ui.user("路人");
        String theirs = "路过" + RANDOM.nextInt(100000);
        String post = Ui.post(other, "评论区");
        JsonObject created = Ui.api("video_comment/create", "article_id", post, "content", theirs, "access_token", Ui.token(other));
        JsonObject me = loginAs("我", "");
        String first = "第一" + RANDOM.nextInt(100000), second = "第二" + RANDOM.nextInt(100000);
        Ui.api("video_comment/create", "article_id", post, "content", first, "access_token", Ui.token(me));
        Ui.api("video_comment/create", "article_id", post, "content", second, "access_token", Ui.token(me));
        // Deleting another user's comment through the API returns status 0, and that comment still
        // appears in the list afterwards.
        assertEquals(0, Ui.api("video_comment/delete", "comment_id", created.getAsJsonObject("data").get("comment_id").getAsString(),
                "access_token", Ui.token(me)).get("status").getAsInt());
        DiscussActivity discuss = openComments(post);
        RecyclerView rv = Ui.list(discuss);
        Ui.waitFor("the comments", () -> row(rv, theirs) != null);

        row(rv, theirs).performLongClick();
        // A long click on someone else's comment opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        row(rv, second).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        Ui.waitFor("the row to go", () -> row(rv, second) == null);
        // Two comments remain after the deletion: the other user's and the first of the two own
        // ones.
        assertEquals("全部评论 (2)", ((TextView) discuss.findViewById(R.id.tvCount)).getText().toString());
        row(rv, first).findViewById(R.id.ivLight).performClick();
        Ui.waitFor("the light", () -> find(comments(me, post), "content", first).get("is_light").getAsInt() == 1);
        assertNull(find(comments(me, post), "content", second));
        assertEquals(0, find(comments(me, post), "content", theirs).get("is_light").getAsInt());
    }
}
