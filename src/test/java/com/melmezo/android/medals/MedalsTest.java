/*
 * Drives the medal screens under Robolectric against the server that Ui.api reaches: a user's own
 * wall, another user's wall, and the medal application API. Each test logs in a fresh user from
 * Ui.user, opens AchieveActivity, waits for the grid to fill, then follows a click through
 * Ui.nextStarted into a MedalDetailActivity launched from the captured intent. Picture checks
 * compare the first pixel of the loaded bitmap with a colour derived from the expected image path,
 * both masked the same way, so they match only once that exact image has been loaded.
 */
package com.melmezo.android.medals;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.entities.MedalsEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.ui.activities.AchieveActivity;
import com.melmezo.android.ui.activities.MedalDetailActivity;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Medals: the medal wall from the 全部页面 list, a medal's detail and applying for a medal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MedalsTest {

    /**
     * The own wall lists all four medals in order: medal 1 shows its black-and-white wall picture,
     * and the fourth shows the locked mipmap instead of a loaded picture.
     */
    @Test
    public void wallOpensAMedalAndAppliesForIt() {
        JsonObject me = Ui.user("勋章");
        String id = me.get("user_id").getAsString();
        Ui.loginAs(me);
        AchieveActivity wall = Ui.demo("勋章墙");
        RecyclerView grid = Ui.list(wall);
        // The grid fills asynchronously, so waitFor polls until all four items are bound before
        // any child is read.
        Ui.waitFor("the wall", () -> grid.getChildCount() == 4);
        assertEquals(Arrays.asList("初出茅庐", "人气之星", "评论达人", "挑战王者"), Ui.texts(grid));
        // The wall item uses the _s_ picture, and the detail screen later uses the _b_ picture of
        // the same medal.
        Ui.waitFor("the black-and-white medal", () -> colour(grid.getChildAt(0)) == hash("/application/medal/1_s_bw.png"));
        assertEquals(R.mipmap.ic_medal_locked, shadowOf(((ImageView) grid.getChildAt(3).findViewById(R.id.ivContent)).getDrawable()).getCreatedFromResId());

        grid.getChildAt(0).performClick();
        // The detail intent carries the medal id and the viewer's own user id, each keyed by the
        // simple name of an entity class.
        Intent open = Ui.nextStarted(wall);
        assertEquals("1", open.getStringExtra(MedalsEntity.class.getSimpleName()));
        assertEquals(id, open.getStringExtra(UserEntity.class.getSimpleName()));
        MedalDetailActivity detail = Ui.launch(open);
        TextView apply = detail.findViewById(R.id.tvApply);
        // The apply button becomes visible only after the detail has loaded, so waiting on isShown
        // also waits for the texts checked next.
        Ui.waitFor("the detail", () -> apply.isShown());
        // These are the texts of the whole decor view, in layout order: title, medal name,
        // description, condition and the apply button.
        assertEquals(Arrays.asList("勋章详情", "初出茅庐", "发布第一个视频即可获得", "发布1个视频", "申请勋章"), Ui.texts(detail.getWindow().getDecorView()));
        Ui.waitFor("the black-and-white picture", () -> colour(detail.findViewById(R.id.ivMedal)) == hash("/application/medal/1_b_bw.png"));

        apply.performClick();
        Ui.waitFor("the application sent", () -> "申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已申请", apply.getText().toString());
        assertFalse(apply.isEnabled());
        // Reading the medal back from the server confirms the request was stored, not only that
        // the button changed; status is 2 afterwards.
        assertEquals(2, Ui.api("user/getMedalBetail", "medal_id", "1", "access_token", Ui.token(me)).getAsJsonObject("data").get("status").getAsInt());
    }

    /**
     * A visitor looks at user 1's wall. The first page binds four child views but only three medal
     * titles, and a pull-up then loads a further page.
     */
    @Test
    public void anotherUsersWallHidesLockedMedalsAndHasNoApplyButton() {
        Ui.loginAs(Ui.user("访客"));
        AchieveActivity wall = Ui.launch(new Intent(RuntimeEnvironment.getApplication(), AchieveActivity.class).putExtra("USER_ID", "1"));
        RecyclerView grid = Ui.list(wall);
        Ui.waitFor("the wall", () -> grid.getChildCount() == 4);
        assertEquals(Arrays.asList("初出茅庐", "人气之星", "评论达人"), Ui.texts(grid));
        // The earned medal 2 is drawn from its plain picture, without the _bw suffix.
        Ui.waitFor("the earned medal in colour", () -> colour(grid.getChildAt(1)) == hash("/application/medal/2_s.png"));

        // A one-element array is used because the anonymous observer can only capture an
        // effectively final local, and the flag has to change inside it.
        boolean[] changed = new boolean[1];
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        PullToRefreshRecyclerView prv = wall.findViewById(R.id.prv);
        // The listener is a private field of the pull-to-refresh view, so it is read by
        // reflection; calling onPullUpToRefresh directly loads the next page without simulating a
        // drag.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<RecyclerView>>getField(prv, "mOnRefreshListener2").onPullUpToRefresh(prv);
        Ui.waitFor("the next page", () -> changed[0]);
        assertEquals(4, grid.getAdapter().getItemCount());

        // The intent's user id is the wall owner's id "1", not the visitor's, so the detail treats
        // the medal as someone else's.
        grid.getChildAt(2).performClick();
        Intent open = Ui.nextStarted(wall);
        assertEquals("1", open.getStringExtra(UserEntity.class.getSimpleName()));
        MedalDetailActivity detail = Ui.launch(open);
        Ui.waitFor("the detail", () -> Ui.shown(detail.getWindow().getDecorView(), "评论达人") != null);
        // Ui.shown returns null when no shown view has the text, so this proves that no apply
        // button appears on another user's medal.
        assertNull(Ui.shown(detail.getWindow().getDecorView(), "申请勋章"));
    }

    /**
     * Checks the application API case by case: a first application returns status 1, a repeat, a
     * closed medal (4) and an unknown id (99) each return their own msg, and so does an account
     * that already holds the medal.
     */
    @Test
    public void applicationRules() {
        JsonObject me = Ui.user("申请");
        String token = Ui.token(me);
        assertEquals(1, Ui.api("user/applymedal", "medal_id", "3", "access_token", token).get("status").getAsInt());
        assertEquals("您已申请过该勋章，请等待审核", Ui.api("user/applymedal", "medal_id", "3", "access_token", token).get("msg").getAsString());
        assertEquals("该勋章暂未开放", Ui.api("user/applymedal", "medal_id", "4", "access_token", token).get("msg").getAsString());
        assertEquals("勋章不存在", Ui.api("user/applymedal", "medal_id", "99", "access_token", token).get("msg").getAsString());
        // A seeded account that already owns medal 1 logs in by phone to get its own token.
        String earned = Ui.api("user/login", "phone", "13800000004", "password", "123456").getAsJsonObject("data").get("access_token").getAsString();
        assertEquals("您已获得该勋章", Ui.api("user/applymedal", "medal_id", "1", "access_token", earned).get("msg").getAsString());
        // Both endpoints answer status 3 when no access_token is sent.
        assertEquals(3, Ui.api("user/applymedal", "medal_id", "1").get("status").getAsInt());
        assertEquals(3, Ui.api("user/getMedals").get("status").getAsInt());

        Ui.loginAs(me);
        // Opening medal 3, already applied for above, shows the button in its applied, disabled
        // state straight away.
        MedalDetailActivity detail = Ui.launch(new Intent(RuntimeEnvironment.getApplication(), MedalDetailActivity.class)
                .putExtra(MedalsEntity.class.getSimpleName(), "3").putExtra(UserEntity.class.getSimpleName(), me.get("user_id").getAsString()));
        TextView apply = detail.findViewById(R.id.tvApply);
        Ui.waitFor("the applied medal", () -> apply.isShown());
        assertEquals("已申请", apply.getText().toString());
        assertFalse(apply.isEnabled());
    }

    /** The colour the stand-in fills the seed image with, in the bits Glide's RGB_565 decoding keeps. */
    private static int hash(String path) {
        // String.hashCode can be negative. The mask keeps only the 5, 6 and 5 top bits of red,
        // green and blue and drops the sign and alpha, so the result lies in 0..0xf8fcf8 and can
        // never equal the -1 that colour returns before a picture has loaded.
        return path.hashCode() & 0xf8fcf8;
    }

    /** The colour of the medal picture (ivContent in a wall item, or the view itself), -1 while none. */
    private static int colour(View v) {
        // Accepts either a wall item, whose picture is ivContent, or the detail's ImageView
        // itself.
        ImageView iv = v instanceof ImageView ? (ImageView) v : v.findViewById(R.id.ivContent);
        Drawable d = iv.getDrawable();
        // While a fade is running the loaded picture is layer 1 of the TransitionDrawable;
        // getCurrent unwraps container drawables down to the one actually drawn.
        d = d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1).getCurrent() : d == null ? null : d.getCurrent();
        // getPixel returns ARGB, so the same mask strips alpha. Placeholders and resource
        // drawables yield -1, which keeps waitFor polling.
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap().getPixel(0, 0) & 0xf8fcf8 : -1;
    }
}
