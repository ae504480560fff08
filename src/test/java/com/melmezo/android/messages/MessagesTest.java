/*
 * Exercises the message centre: one test drives the UI from the Mine tab badge through each news
 * tab to the system mail list and a mail's detail, and the other checks through the API which
 * actions create news and what happens to it when its post is deleted. Actions are performed by
 * other users directly through Ui.api, and counts are read back with news, unread and notices,
 * each of which calls the API with the given user's token. The test does not fix the number of
 * system notices, so expected totals subtract or embed notices(me) instead of a constant.
 */
package com.melmezo.android.messages;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.MailActivity;
import com.melmezo.android.ui.activities.MailDetailActivity;
import com.melmezo.android.ui.activities.MessageClassifyActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages area: the news of follows, likes, comments and @, and the system messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * A fan follows me, likes my post and comments on it with an @ of me, which gives four unread
     * news items besides the system notices.
     */
    @Test
    public void eachKindOfNewsListsAndIsMarkedRead() throws Exception {
        JsonObject me = Ui.user("消息"), fan = Ui.user("消息");
        String post = Ui.post(me, "消息测试");
        // The trailing space is part of the @ token; the same string ends the comment text and is
        // sent as at_users.
        String at = "@" + Ui.nickname(me) + " ";
        Ui.api("user/focususer", "user_id", me.get("user_id").getAsString(), "access_token", Ui.token(fan));
        Ui.api("video_article/light", "article_id", post, "access_token", Ui.token(fan));
        Ui.api("video_comment/create", "article_id", post, "content", "好球 " + at, "at_users", at, "access_token", Ui.token(fan));
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        home.findViewById(R.id.rbMine).performClick();
        // Fragment "2" is created only after the Mine tab is clicked, so it is null-checked first;
        // the badge's private mShowBadger flag is read by reflection.
        Ui.waitFor("the message badge", () -> home.getSupportFragmentManager().findFragmentByTag("2") != null
                && ReflectionHelpers.<Boolean>getField(home.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.tvMessageDot), "mShowBadger"));
        home.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.tvMessage).performClick();
        Intent intent = Ui.nextStarted(home);
        // The mail intent's sum_count includes system notices, so subtracting them leaves exactly
        // the four news items.
        assertEquals(4, ((MailEntity) intent.getSerializableExtra("MailEntity")).sum_count - notices(me));
        MessageClassifyActivity messages = Ui.launch(intent);
        View content = messages.findViewById(android.R.id.content);
        // The tab labels show unread counts in parentheses. By the time these appear, the first
        // tab, fans, is the one listed and carries no count.
        Ui.waitFor("the unread counts", () -> Ui.texts(content).containsAll(Arrays.asList("粉丝", "赞(1)", "评论(1)", "@我(1)", "系统消息(" + notices(me) + ")")));
        RecyclerView list = Ui.list(messages);

        Ui.waitFor("the new fan", () -> list.getChildCount() == 1 && Ui.texts(list.getChildAt(0)).get(0).equals(Ui.nickname(fan) + "  关注了你"));
        list.getChildAt(0).findViewById(R.id.ivFocus).performClick();
        // Following back swaps the icon to the followed mipmap, and the server then gives the fan
        // follow news (type 0) from me.
        Ui.waitFor("the follow back", () -> shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.ivFocus)).getDrawable()).getCreatedFromResId() == R.mipmap.ic_have_focus);
        assertEquals(me.get("user_id").getAsString(), Ui.api("user/news", "type", "0", "access_token", Ui.token(fan)).getAsJsonArray("data").get(0).getAsJsonObject().get("from_user_id").getAsString());
        messages.findViewById(R.id.tvLight).performClick();
        Ui.waitFor("the like", () -> list.getChildCount() == 1 && Ui.texts(list.getChildAt(0)).get(0).equals(Ui.nickname(fan) + "  赞了你的视频"));
        list.getChildAt(0).performClick();
        // Clicking a like opens the post's detail, passing the post id under the "DynamicEntity"
        // extra.
        Intent ugc = Ui.nextStarted(messages);
        assertEquals(UgcDetailActivity.class.getName(), ugc.getComponent().getClassName());
        assertEquals(post, ugc.getStringExtra("DynamicEntity"));
        messages.findViewById(R.id.tvComment).performClick();
        Ui.waitFor("the comment", () -> list.getChildCount() == 1 && Ui.texts(list.getChildAt(0)).equals(Arrays.asList(Ui.nickname(fan), "好球 " + at, "评论了你的视频")));
        messages.findViewById(R.id.tvAt).performClick();
        Ui.waitFor("the @", () -> list.getChildCount() == 1 && Ui.texts(list.getChildAt(0)).equals(Arrays.asList(Ui.nickname(fan), "好球 " + at, "在评论中@了你")));
        // After every news tab has been opened, only the system tab keeps a count, and the
        // server's total equals the notices alone, so all four news items are now read.
        assertEquals(Arrays.asList("粉丝", "赞", "评论", "@我", "系统消息(" + notices(me) + ")"), Ui.texts((View) messages.findViewById(R.id.tvFans).getParent()));
        assertEquals(notices(me), Ui.api("user/getUnreadCount", "access_token", Ui.token(me)).getAsJsonObject("data").get("sum_count").getAsInt());

        messages.findViewById(R.id.tvSystem).performClick();
        MailActivity mail = Ui.launch(Ui.nextStarted(messages));
        RecyclerView mails = Ui.list(mail);
        Ui.waitFor("the system messages", () -> mails.getChildCount() > 0);
        // Opening the system message list marks every notice read.
        assertEquals(0, notices(me));
        // The item's third text is the message body; body and time are kept so the detail screen
        // can be compared with them.
        String text = Ui.texts(mails.getChildAt(0)).get(2), time = ((TextView) mails.getChildAt(0).findViewById(R.id.tvTime)).getText().toString();
        mails.getChildAt(0).performClick();
        MailDetailActivity detail = Ui.launch(Ui.nextStarted(mail));
        assertTrue(Ui.texts(detail.findViewById(android.R.id.content)).contains(text));
        assertEquals(time, ((TextView) detail.findViewById(R.id.tvTime)).getText().toString());
        // The shown time must not be a bare run of digits, so a raw timestamp is formatted before
        // display; the time itself is the assertion message.
        assertFalse(time, time.matches("\\d+"));
    }

    /**
     * My own like and comment create no news. A reply creates reply news for the comment's author
     * and comment news for the post's owner. Fetching a kind of news marks it read, and deleting
     * the post removes both its news and its unread count.
     */
    @Test
    public void newsComesFromOthersOnlyAndGoesWithItsPost() throws Exception {
        JsonObject me = Ui.user("消息"), other = Ui.user("消息"), third = Ui.user("消息");
        String post = Ui.post(me, "消息测试");
        Ui.api("video_article/light", "article_id", post, "access_token", Ui.token(me));
        Ui.api("video_comment/create", "article_id", post, "content", "自己评论", "access_token", Ui.token(me));
        assertEquals(0, news(me, null).size());
        String comment = Ui.api("video_comment/create", "article_id", post, "content", "不错", "access_token", Ui.token(other))
                .getAsJsonObject("data").get("comment_id").getAsString();
        Ui.api("video_comment/create", "article_id", post, "content", "同意", "comment_id", comment, "access_token", Ui.token(third));
        assertEquals("回复了你的评论", news(other, "2").get(0).getAsJsonObject().get("message").getAsString());
        assertEquals(2, news(me, "2").size());
        assertEquals(0, unread(me, "comment_count"));

        Ui.api("video_comment/create", "article_id", post, "content", "再来", "access_token", Ui.token(third));
        assertEquals(1, unread(me, "comment_count"));
        Ui.api("video_article/delete", "article_id", post, "access_token", Ui.token(me));
        assertEquals(0, unread(me, "comment_count"));
        assertEquals(0, news(other, "2").size());
        // Without a token the news endpoint answers status 3.
        assertEquals(3, Ui.api("user/news", "type", "0").get("status").getAsInt());
    }

    private static JsonArray news(JsonObject u, String type) {
        // A null type omits the type parameter, so news of every kind is returned.
        return type == null ? Ui.api("user/news", "access_token", Ui.token(u)).getAsJsonArray("data")
                : Ui.api("user/news", "type", type, "access_token", Ui.token(u)).getAsJsonArray("data");
    }

    private static int unread(JsonObject u, String kind) {
        // kind names a counter in the data object, such as comment_count.
        return Ui.api("user/getUnreadCount", "access_token", Ui.token(u)).getAsJsonObject("data").get(kind).getAsInt();
    }

    private static int notices(JsonObject u) {
        return Ui.api("user/getUnreadSystemMesg", "access_token", Ui.token(u)).getAsJsonObject("data").get("unread_count").getAsInt();
    }
}
