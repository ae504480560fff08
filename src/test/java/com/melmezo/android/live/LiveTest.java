/*
 * Robolectric tests for the live area, working as one or two users: an anchor who opens or closes
 * a room, and a viewer who browses the room list. Screens are driven through their views and then
 * checked against what user/getRooms and the stub submissions list report. The helpers wrap those
 * lookups: row waits for a room's title in the list and returns its row, assertNotListed reopens
 * the list and checks that a title is gone, mine picks the user's own room out of user/getRooms,
 * and applications lists the anchor requests recorded for a user.
 */
package com.melmezo.android.live;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.ui.activities.AnchorApplyActivity;
import com.melmezo.android.ui.activities.LiveActivity;
import com.melmezo.android.ui.activities.LiveAgreementActivity;
import com.melmezo.android.ui.activities.LiveInfoActivity;
import com.melmezo.android.ui.views.dialog.ApplyResponseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Live area: the room list, starting a live, applying to be an anchor. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @Test
    public void roomListShowsTheOpenRoomsAndARoomsUsers() {
        JsonObject anchor = Ui.user("主播"), me = Ui.user("观众");
        // The title carries the anchor's nickname; row and assertNotListed find the room by this
        // title.
        String title = "斗牛直播" + Ui.nickname(anchor);
        // The room is opened directly for the anchor, with a cover path and an address, before the
        // viewer looks at the list.
        Ui.api("live/createLive", "image_url", "/application/ugc/1.jpg", "description", title, "address", "上海徐汇", "access_token", Ui.token(anchor));
        Ui.loginAs(me);
        LiveActivity live = Ui.demo("直播间");
        View row = row(live, title);
        // A row's texts are the title, the anchor's nickname and the address, in that order.
        assertEquals(Arrays.asList(title, Ui.nickname(anchor), "上海徐汇"), Ui.texts(row));
        Ui.waitFor("the cover", () -> ((ImageView) row.findViewById(R.id.ivCover)).getDrawable() != null);
        row.performClick();
        RecyclerView users = live.findViewById(R.id.rvUsers);
        // After the row is tapped, its users list must hold exactly one entry.
        Ui.waitFor("the room's users", () -> users.getChildCount() == 1);
        Ui.waitFor("the anchor's avatar", () -> ((ImageView) users.getChildAt(0).findViewById(R.id.ivContent)).getDrawable() != null);
        // user/getRooms keeps the description as the title given at creation.
        assertEquals(title, mine(anchor).get("description").getAsString());
    }

    @Test
    public void startALiveThenCloseIt() throws Exception {
        JsonObject me = Ui.user("主播");
        Ui.loginAs(me);
        LiveInfoActivity a = Ui.demo("开始直播");
        ImageView cover = a.findViewById(R.id.ivCover);
        // The placeholder drawable is kept so the wait below passes only once a different image
        // replaces it.
        Drawable add = cover.getDrawable();
        Ui.pickImage(a, cover);
        Ui.waitFor("the picked cover", () -> cover.getDrawable() != null && cover.getDrawable() != add);
        ((EditText) a.findViewById(R.id.etTitle)).setText("周末斗牛");
        ((EditText) a.findViewById(R.id.etAddress)).setText("北京朝阳");
        a.findViewById(R.id.btnStart).performClick();
        TextView on = a.findViewById(R.id.tvLive);
        Ui.waitFor("the live", on::isShown);
        // The live label puts the prefix 直播中： before the title.
        assertEquals("直播中：周末斗牛", on.getText().toString());
        assertFalse(a.findViewById(R.id.btnStart).isShown());
        JsonObject room = mine(me);
        assertEquals("北京朝阳", room.get("address").getAsString());
        // pushUrl ends with the room_id, so each room gets its own push path.
        assertEquals("rtmp://127.0.0.1/live/" + room.get("room_id").getAsString(), room.get("pushUrl").getAsString());
        // The uploaded cover can be fetched back at its image_url and must equal Ui.PNG byte for
        // byte.
        try (InputStream in = new URL("http://127.0.0.1" + room.get("image_url").getAsString()).openStream()) {
            assertArrayEquals(Ui.PNG, in.readAllBytes());
        }
        a.findViewById(R.id.btnClose).performClick();
        Ui.waitFor("the screen to close", a::isFinishing);
        // Closing ends the room, so user/getRooms no longer lists one for this user.
        assertNull(mine(me));
    }

    @Test
    public void applyToBeAnAnchor() {
        JsonObject me = Ui.user("主播");
        Ui.loginAs(me);
        AnchorApplyActivity a = Ui.demo("申请主播");
        a.findViewById(R.id.tvAgreement).performClick();
        // The agreement link opens LiveAgreementActivity.
        assertEquals(LiveAgreementActivity.class.getName(), Ui.nextStarted(a).getComponent().getClassName());
        String phone = Ui.phone();
        // Every field here is valid: a two-character name, the phone from Ui.phone, an
        // 18-character id card ending in X, and non-empty content.
        apply(a, "张三", phone, "11010519491231002X", "篮球主播，每周直播三次");
        Ui.waitFor("the reply", () -> ShadowDialog.getLatestDialog() instanceof ApplyResponseDialog);
        Dialog reply = ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(reply.getWindow().getDecorView()).contains("申请已提交"));
        // The stub records all four fields exactly as they were typed.
        JsonObject s = applications(a).get(0).getAsJsonObject();
        assertEquals(Arrays.asList("张三", phone, "11010519491231002X", "篮球主播，每周直播三次"), Arrays.asList(s.get("true_name").getAsString(),
                s.get("phone").getAsString(), s.get("id_card").getAsString(), s.get("content").getAsString()));
        // The reply dialog's back button closes the form as well.
        reply.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aLiveNeedsATitleAndACover() {
        JsonObject me = Ui.user("主播");
        Ui.loginAs(me);
        LiveInfoActivity a = Ui.demo("开始直播");
        a.findViewById(R.id.btnStart).performClick();
        // An empty title is refused with a toast right after the click.
        assertEquals(a.getString(R.string.toast_vaild_title_fail), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.etTitle)).setText("周末斗牛");
        a.findViewById(R.id.btnStart).performClick();
        // With a title but no cover, the refusal is a different toast, which is waited for rather
        // than read at once.
        Ui.waitFor("the refusal", () -> "请上传直播封面".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.findViewById(R.id.tvLive).isShown());
        // Neither refusal creates a room.
        assertNull(mine(me));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aClosedRoomLeavesTheList() {
        JsonObject anchor = Ui.user("主播"), me = Ui.user("观众");
        String title = "投篮直播" + Ui.nickname(anchor);
        // This room is created without an address.
        Ui.api("live/createLive", "image_url", "/application/ugc/1.jpg", "description", title, "access_token", Ui.token(anchor));
        Ui.loginAs(me);
        LiveActivity live = Ui.demo("直播间");
        View row = row(live, title);
        // The first close succeeds with status 1; a second close is refused with a message,
        // because no live is open any more.
        assertEquals(1, Ui.api("live/closeLive", "access_token", Ui.token(anchor)).get("status").getAsInt());
        assertEquals("当前没有进行中的直播", Ui.api("live/closeLive", "access_token", Ui.token(anchor)).get("msg").getAsString());
        // The row was read before the close, so tapping it asks for a room that has ended; the
        // result is a toast, and the users list stays empty.
        row.performClick();
        Ui.waitFor("the refusal", () -> "直播已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) live.findViewById(R.id.rvUsers)).getChildCount());
        assertNotListed(title);
    }

    @Test
    public void backDuringALiveClosesTheRoom() throws Exception {
        JsonObject me = Ui.user("主播");
        String title = "夜场斗牛" + Ui.nickname(me);
        Ui.loginAs(me);
        LiveInfoActivity a = Ui.demo("开始直播");
        Ui.pickImage(a, a.findViewById(R.id.ivCover));
        ((EditText) a.findViewById(R.id.etTitle)).setText(title);
        a.findViewById(R.id.btnStart).performClick();
        Ui.waitFor("the live", a.findViewById(R.id.tvLive)::isShown);
        // A back press during a live closes the room as well as the screen.
        a.onBackPressed();
        Ui.waitFor("the screen to close", a::isFinishing);
        assertNull(mine(me));
        assertNotListed(title);
    }

    @Test
    public void anchorFormRefusals() {
        JsonObject me = Ui.user("主播");
        Ui.loginAs(me);
        AnchorApplyActivity a = Ui.demo("申请主播");
        String phone = Ui.phone();
        // Each call breaks exactly one field, so each toast names that field: a space inside the
        // name, a 10-digit phone, a 16-character id card, and then empty content.
        apply(a, "张 三", phone, "11010519491231002X", "想当主播");
        assertEquals(a.getString(R.string.vaild_real_name), ShadowToast.getTextOfLatestToast());
        apply(a, "张三", "1380013800", "11010519491231002X", "想当主播");
        assertEquals(a.getString(R.string.vaild_phone_error), ShadowToast.getTextOfLatestToast());
        apply(a, "张三", phone, "1101051949123100", "想当主播");
        assertEquals(a.getString(R.string.vaild_id_card_error), ShadowToast.getTextOfLatestToast());
        apply(a, "张三", phone, "11010519491231002X", "");
        assertEquals(a.getString(R.string.vaild_content), ShadowToast.getTextOfLatestToast());
        // No refused attempt reaches the submissions list.
        assertEquals(0, applications(a).size());
        // One application is sent directly first, so the form's next send meets an application
        // that is already pending.
        Ui.api("live/applyLive", "true_name", "张三", "phone", phone, "id_card", "11010519491231002X", "content", "想当主播", "access_token", Ui.token(a));
        apply(a, "张三", phone, "11010519491231002X", "再申请一次");
        Ui.waitFor("the refusal", () -> "您已提交过申请，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // A duplicate gets only the toast and no reply dialog, and the count stays at 1.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, applications(a).size());
    }

    /** Waits for the room list to show the room with that title; returns its row. */
    private static View row(LiveActivity live, String title) {
        RecyclerView rooms = live.findViewById(R.id.rv);
        TextView[] shown = new TextView[1];
        // The assignment inside the condition keeps the title view it finds for use after the
        // wait.
        Ui.waitFor("the room " + title, () -> (shown[0] = Ui.shown(rooms, title)) != null);
        // The title view's direct parent is taken as the row.
        return (View) shown[0].getParent();
    }

    /** Opens 直播间 afresh and checks that no room with that title is listed. */
    private static void assertNotListed(String title) {
        LiveActivity live = Ui.demo("直播间");
        RecyclerView rooms = live.findViewById(R.id.rv);
        // The wait ends on either rows or the empty notice, so an empty list also ends it.
        Ui.waitFor("the rooms", () -> rooms.getChildCount() > 0 || live.findViewById(R.id.tvNotice).isShown());
        assertFalse(Ui.texts(rooms).contains(title));
    }

    /** The user's open room as user/getRooms lists it, or null. */
    private static JsonObject mine(JsonObject u) {
        for (JsonElement e : Ui.api("user/getRooms", "access_token", Ui.token(u)).getAsJsonArray("data")) {
            // Rooms are matched by user_id, and the first room that matches is returned.
            if (e.getAsJsonObject().get("user_id").equals(u.get("user_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void apply(AnchorApplyActivity a, String name, String phone, String card, String content) {
        ((EditText) a.findViewById(R.id.etName)).setText(name);
        ((EditText) a.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) a.findViewById(R.id.etIdCard)).setText(card);
        ((EditText) a.findViewById(R.id.etContent)).setText(content);
        a.findViewById(R.id.btnSend).performClick();
    }

    private static JsonArray applications(AnchorApplyActivity a) {
        // Submissions are filtered by the kind applyLive and by access token.
        return Ui.stubJson("/stub/submissions?kind=applyLive&access_token=" + Ui.token(a)).getAsJsonArray();
    }
}
