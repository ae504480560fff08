/*
 * Robolectric tests that drive the profile screens reached from the home screen's Me tab against a
 * live backend, covering the own hub, editing, another user's profile, works, fans and follows,
 * and favourites. Each test makes its users and their follows, posts or likes through the API
 * first, logs one of them in, then acts on the views and checks both the screen and what the
 * server now returns. The meTab and opens helpers give the shared path of tapping the Me tab,
 * waiting for it to show the user's nickname, then clicking an entry and checking which screen it
 * starts. The private user helper reads an account back from the server so that edits and follows
 * can be confirmed there rather than only on screen.
 */
package com.melmezo.android.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.ui.activities.EasySettingActivity;
import com.melmezo.android.ui.activities.FavouriteActivity;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.MaterialActivity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.ui.activities.MyFollowsActivity;
import com.melmezo.android.ui.activities.SettingActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.activities.WorksActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile area from the Me tab: own hub, editing, another user's profile, works, fans/follows and favourites. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Used only to vary the new nickname in editProfileSavesOnServer; nextInt(100000) adds a
     * suffix from 0 to 99999.
     */
    private final Random random = new Random();

    /** A new default EventBus around each test: nothing destroys earlier tests' screens, which stay subscribed. */
    @Before
    @After
    public void freshEventBus() throws Exception {
        // EventBus.getDefault() builds a new bus when this static field is null, so clearing it
        // both before and after each test leaves the next test and the next test class with no
        // subscribers.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void meTabShowsCountsChangesAvatarAndOpensEntries() throws Exception {
        JsonObject account = Ui.user("我的");
        String me = id(account), nick = Ui.nickname(account);
        // A second user follows this account before login, so the Me tab should show one fan and
        // no follows.
        Ui.api("user/focususer", "user_id", me, "access_token", Ui.token(Ui.user("粉丝")));
        HomePageActivity home = Ui.launch(Ui.loginAs(account));
        View tab = meTab(home, nick);
        assertEquals("1", text(tab, R.id.tvFans));
        assertEquals("0", text(tab, R.id.tvFocus));
        assertEquals("0", text(tab, R.id.tvWorks));

        Ui.pickImage(home, tab.findViewById(R.id.ivAvatar));
        Ui.waitFor("the avatar saved", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = user(me).get("avatar").getAsString();
        // The saved avatar is a server path under /circle/, and the stubbed content at that path
        // must equal Ui.PNG read as UTF-8 text.
        assertTrue(avatar, avatar.startsWith("/circle/"));
        assertEquals(new String(Ui.PNG, StandardCharsets.UTF_8), Ui.stub(avatar));

        // Fans and follows start the same screen and differ only by the ACTION extra; follows also
        // carries the lowercase user_id key while works uses USER_ID.
        assertEquals(4134, opens(home, tab, R.id.tvFan, MyFollowsActivity.class).getIntExtra("ACTION", 0));
        Intent follows = opens(home, tab, R.id.tvFocus, MyFollowsActivity.class);
        assertEquals(4133, follows.getIntExtra("ACTION", 0));
        assertEquals(me, follows.getStringExtra("user_id"));
        assertEquals(me, opens(home, tab, R.id.tvWork, WorksActivity.class).getStringExtra("USER_ID"));
        opens(home, tab, R.id.tvCollect, FavouriteActivity.class);
        opens(home, tab, R.id.tvEdit, EasySettingActivity.class);
        // Settings is reached from the options menu rather than from a view inside the tab.
        shadowOf(home).clickMenuItem(R.id.action_setting);
        assertEquals(SettingActivity.class.getName(), Ui.nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void editProfileSavesOnServer() throws Exception {
        JsonObject account = Ui.user("编辑");
        // The random suffix keeps the new nickname from matching one left on the server by an
        // earlier run.
        String me = id(account), nick = Ui.nickname(account), renamed = "改名" + random.nextInt(100000);
        HomePageActivity home = Ui.launch(Ui.loginAs(account));
        View tab = meTab(home, nick);
        EasySettingActivity edit = Ui.launch(opens(home, tab, R.id.tvEdit, EasySettingActivity.class));
        EditText name = edit.findViewById(R.id.etNickName);
        assertEquals(nick, name.getText().toString());

        ImageView avatar = edit.findViewById(R.id.ivAvatar);
        Ui.pickImage(edit, avatar);
        // width returns -1 until a Glide bitmap drawable is shown, so waiting for a width of 1
        // also waits past the placeholder and the fade-in's old layer.
        Ui.waitFor("the uploaded avatar shown", () -> width(avatar) == 1);
        name.setText(renamed);
        ((EditText) edit.findViewById(R.id.tvDescribe)).setText("每天练球两小时");
        ((EditText) edit.findViewById(R.id.tvWebSite)).setText("ball.example/me");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        Ui.waitFor("the edit finished", edit::isFinishing);
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        // The edit screen returns RESULT_OK, which the home screen can use to reload the tab.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        JsonObject u = user(me);
        assertEquals(renamed, u.get("nickname").getAsString());
        assertEquals("每天练球两小时", u.get("desc").getAsString());
        assertEquals("ball.example/me", u.get("website").getAsString());
        assertEquals(new String(Ui.PNG, StandardCharsets.UTF_8), Ui.stub(u.get("avatar").getAsString()));
        // The tab view captured before the edit is polled again, so this passes only if the Me tab
        // refreshes in place after the edit finishes.
        Ui.waitFor("the Me tab reloaded", () -> renamed.equals(text(tab, R.id.tvNickName)));
    }

    @Test
    public void otherUsersProfileFollowAndRecommendations() throws Exception {
        JsonObject me = Ui.user("看客"), starUser = Ui.user("球星"), suggestedUser = Ui.user("推荐");
        String star = Ui.nickname(starUser), suggested = Ui.nickname(suggestedUser);
        String starId = id(starUser), suggestedId = id(suggestedUser);
        // The nickname is sent unchanged alongside the new description and website, so only those
        // two fields differ.
        Ui.api("user/modifyInformation", "nickname", star, "desc", "职业球员", "website", "star.example", "access_token", Ui.token(starUser));
        // The star follows the suggested user; the recommendation panel opened below is then
        // expected to show that user in its first row.
        Ui.api("user/focususer", "user_id", suggestedId, "access_token", Ui.token(starUser));
        HomePageActivity home = Ui.launch(Ui.loginAs(me));

        MineActivity profile = Ui.launch(new Intent(home, MineActivity.class).putExtra("USER_ID", starId));
        Ui.waitFor("the profile", () -> star.equals(text(profile, R.id.tvUserName)));
        assertEquals("职业球员", text(profile, R.id.tvDescribe));
        assertEquals("star.example", text(profile, R.id.tvWebSite));
        // The modify button stays hidden on someone else's profile;
        // profileByNicknameUnfollowAndOwnProfile checks the own-profile case.
        assertEquals(View.GONE, profile.findViewById(R.id.btMod).getVisibility());
        assertEquals("加关注", text(profile, R.id.tvFocusHead));

        profile.findViewById(R.id.tvFocusHead).performClick();
        Ui.waitFor("the follow shown", () -> "已关注".equals(text(profile, R.id.tvFocusHead)));
        assertEquals("1", text(profile, R.id.tvFans));
        String token = Ui.token(profile);
        // The relation type in user/user reads 1 after a one-way follow; the other tests show 2
        // for a mutual follow and 0 after an unfollow.
        assertEquals(1, user(starId, token).get("type").getAsInt());

        profile.findViewById(R.id.tvDown).performClick();
        // tvDown opens the hidden recommendation panel synchronously, so no wait is needed here.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llHide).getVisibility());
        assertEquals(suggested, text(profile, R.id.tvUserName0));
        profile.findViewById(R.id.tvHideFocus0).performClick();
        // Following from the panel reloads it, so the first row no longer shows the user who was
        // just followed.
        Ui.waitFor("the recommendations reloaded", () -> !suggested.equals(text(profile, R.id.tvUserName0)));
        assertEquals(1, user(suggestedId, token).get("type").getAsInt());
    }

    @Test
    public void fansListFollowsBack() throws Exception {
        JsonObject me = Ui.user("被关注"), fanUser = Ui.user("新粉"), friendUser = Ui.user("好友");
        String nick = Ui.nickname(me), fan = Ui.nickname(fanUser);
        String fanId = id(fanUser), friendId = id(friendUser);
        // Two users follow this account and it follows one of them back, so one fan row should
        // offer a follow and the other show a mutual follow.
        Ui.api("user/focususer", "user_id", id(me), "access_token", Ui.token(fanUser));
        Ui.api("user/focususer", "user_id", id(me), "access_token", Ui.token(friendUser));
        Ui.api("user/focususer", "user_id", friendId, "access_token", Ui.token(me));
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        View tab = meTab(home, nick);

        MyFollowsActivity fans = Ui.launch(opens(home, tab, R.id.tvFan, MyFollowsActivity.class));
        RecyclerView list = Ui.list(fans);
        Ui.waitFor("two fans", () -> list.getChildCount() == 2);
        // The fan who followed first is expected at row 0 and the friend at row 1.
        assertEquals(fan, text(list.getChildAt(0), R.id.tvUserName));
        assertEquals("关注", text(list.getChildAt(0), R.id.tvRelation));
        assertEquals("互相关注", text(list.getChildAt(1), R.id.tvRelation));

        list.getChildAt(0).findViewById(R.id.tvRelation).performClick();
        Ui.waitFor("the follow back", () -> "互相关注".equals(text(list.getChildAt(0), R.id.tvRelation)));
        String token = Ui.token(fans);
        // After following the fan back, the account follows two users: the friend from setup and
        // that fan.
        JsonArray follows = Ui.api("user/concernUserList", "access_token", token).getAsJsonArray("data");
        assertEquals(2, follows.size());
        // Type 2 is what user/user reports once both accounts follow each other.
        assertEquals(2, user(fanId, token).get("type").getAsInt());

        // Tapping the row itself, not its relation button, opens that user's profile with USER_ID
        // set.
        list.getChildAt(1).performClick();
        assertEquals(friendId, Ui.nextStarted(fans).getStringExtra("USER_ID"));
    }

    @Test
    public void myWorksListsOwnPosts() throws Exception {
        JsonObject me = Ui.user("作者");
        String nick = Ui.nickname(me);
        Ui.post(me, "练球");
        // Only the second post's id is kept; the grid is expected to list it first, newest before
        // oldest.
        String newest = Ui.post(me, "练球");
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        View tab = meTab(home, nick);
        assertEquals("2", text(tab, R.id.tvWorks));

        WorksActivity works = Ui.launch(opens(home, tab, R.id.tvWork, WorksActivity.class));
        RecyclerView grid = Ui.list(works);
        Ui.waitFor("two works", () -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        Intent detail = Ui.nextStarted(works);
        assertEquals(UgcDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the post's id in the DynamicEntity extra.
        assertEquals(newest, detail.getStringExtra("DynamicEntity"));
    }

    @Test
    public void favouritesListLikedMaterialsAndPosts() throws Exception {
        JsonObject me = Ui.user("收藏");
        String nick = Ui.nickname(me), liked = Ui.post(Ui.user("被赞"), "练球");
        // The account likes one post and two materials, ids 2 and 5, so the first page should list
        // two materials and the second one post.
        Ui.api("video_article/light", "article_id", liked, "access_token", Ui.token(me));
        Ui.api("video/light", "video_id", "2", "access_token", Ui.token(me));
        Ui.api("video/light", "video_id", "5", "access_token", Ui.token(me));
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        FavouriteActivity favourites = Ui.launch(opens(home, meTab(home, nick), R.id.tvCollect, FavouriteActivity.class));
        // The first three texts on the screen are the title and the two tab labels, in that order.
        assertEquals(Arrays.asList("我的收藏", "素材", "视频"), Ui.texts(favourites.getWindow().getDecorView()).subList(0, 3));

        ViewPager pager = favourites.findViewById(R.id.vp);
        RecyclerView materials = Ui.list(pager.getChildAt(0));
        Ui.waitFor("two liked materials", () -> materials.getChildCount() == 2);
        assertEquals("风车扣篮", text(materials.getChildAt(0), R.id.tvTitle));
        assertEquals("背后运球", text(materials.getChildAt(1), R.id.tvTitle));
        materials.getChildAt(1).performClick();
        // The second material row opens the material screen with id 5 in the MaterialEntity extra.
        assertEquals("5", Ui.nextStarted(favourites).getStringExtra("MaterialEntity"));

        // The pager is moved to the second page before its list is read and clicked.
        pager.setCurrentItem(1);
        RecyclerView posts = Ui.list(pager.getChildAt(1));
        Ui.waitFor("the liked post", () -> posts.getChildCount() == 1);
        posts.getChildAt(0).performClick();
        Intent detail = Ui.nextStarted(favourites);
        assertEquals(UgcDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(liked, detail.getStringExtra("DynamicEntity"));
    }

    @Test
    public void emptyWorksAndFavouritesShowNotices() throws Exception {
        JsonObject me = Ui.user("新人");
        String nick = Ui.nickname(me), other = id(Ui.user("路人"));
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        View tab = meTab(home, nick);

        WorksActivity works = Ui.launch(opens(home, tab, R.id.tvWork, WorksActivity.class));
        Ui.waitFor("the empty works", () -> works.findViewById(R.id.llNoWorks).isShown());
        assertEquals("你还没有发布作品", text(works, R.id.tvOne));
        assertEquals("快去拍一段视频吧", text(works, R.id.tvTwo));
        // The go button lives on the works screen, so that screen's decor view is the root opens
        // searches from.
        MaterialActivity library = Ui.launch(opens(works, works.getWindow().getDecorView(), R.id.btGo, MaterialActivity.class));
        // The library screen's list should hold one entry for each tab that video/tab returns.
        int tabs = Ui.api("video/tab").getAsJsonArray("data").size();
        Ui.waitFor("the material library", () -> Ui.list(library).getChildCount() == tabs);

        FavouriteActivity favourites = Ui.launch(opens(home, tab, R.id.tvCollect, FavouriteActivity.class));
        ViewPager pager = favourites.findViewById(R.id.vp);
        // Both pages must exist in the pager and each must show its empty notice, since a new
        // account has no liked materials or posts.
        Ui.waitFor("both notices", () -> pager.getChildCount() == 2
                && pager.getChildAt(0).findViewById(R.id.tvNotice).getVisibility() == View.VISIBLE
                && pager.getChildAt(1).findViewById(R.id.tvNotice).getVisibility() == View.VISIBLE);

        MineActivity profile = Ui.launch(new Intent(home, MineActivity.class).putExtra("USER_ID", other));
        // On another user's empty profile the notice text is the third-person variant and the go
        // button is hidden.
        Ui.waitFor("their empty works", () -> "TA还没有发布作品".equals(text(profile, R.id.tvTwo)));
        assertEquals(View.GONE, profile.findViewById(R.id.btGo).getVisibility());
    }

    @Test
    public void editRefusesBadNicknameAndWebsite() throws Exception {
        JsonObject account = Ui.user("原名");
        String me = id(account), nick = Ui.nickname(account), taken = Ui.nickname(Ui.user("占用"));
        HomePageActivity home = Ui.launch(Ui.loginAs(account));
        EasySettingActivity edit = Ui.launch(opens(home, meTab(home, nick), R.id.tvEdit, EasySettingActivity.class));
        // Checks run on each save in this order: empty nickname, illegal characters, website
        // format, then the server's duplicate check.
        EditText name = edit.findViewById(R.id.etNickName), website = edit.findViewById(R.id.tvWebSite);

        name.setText("");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // A space inside the nickname is rejected locally before any request.
        name.setText("坏 名");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("昵称含有非法字符", ShadowToast.getTextOfLatestToast());
        name.setText(nick);
        website.setText("不是网址");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("网址格式不正确", ShadowToast.getTextOfLatestToast());
        // The bad website is cleared so the taken nickname is the only problem left when the save
        // reaches the server.
        website.setText("");
        name.setText(taken);
        shadowOf(edit).clickMenuItem(R.id.action_save);
        Ui.waitFor("the server's refusal", () -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // After the server refuses, the screen stays open and the stored nickname is unchanged.
        assertFalse(edit.isFinishing());
        assertEquals(nick, user(me).get("nickname").getAsString());
    }

    @Test
    public void profileByNicknameUnfollowAndOwnProfile() throws Exception {
        JsonObject account = Ui.user("访客"), starUser = Ui.user("明星");
        String me = id(account), nick = Ui.nickname(account), star = Ui.nickname(starUser);
        Ui.post(starUser, "练球");
        HomePageActivity home = Ui.launch(Ui.loginAs(account));

        // The profile is opened by nickname through USER_NAME instead of USER_ID, and its works
        // list should show the star's one post.
        MineActivity profile = Ui.launch(new Intent(home, MineActivity.class).putExtra("USER_NAME", star));
        Ui.waitFor("the profile and its works", () -> star.equals(text(profile, R.id.tvUserName)) && Ui.list(profile).getChildCount() == 1);
        profile.findViewById(R.id.tvFocusHead).performClick();
        Ui.waitFor("the follow", () -> "已关注".equals(text(profile, R.id.tvFocusHead)));
        // A second tap on the same button unfollows, setting the fan count back to 0 and the
        // relation type to 0.
        profile.findViewById(R.id.tvFocusHead).performClick();
        Ui.waitFor("the unfollow", () -> "加关注".equals(text(profile, R.id.tvFocusHead)));
        assertEquals("0", text(profile, R.id.tvFans));
        assertEquals(0, user(id(starUser), Ui.token(profile)).get("type").getAsInt());

        MineActivity own = Ui.launch(new Intent(home, MineActivity.class).putExtra("USER_ID", me));
        Ui.waitFor("the own profile", () -> nick.equals(text(own, R.id.tvUserName)));
        // On the viewer's own profile the follow row is hidden and the modify button opens the
        // edit screen.
        assertEquals(View.GONE, own.findViewById(R.id.llFocus).getVisibility());
        own.findViewById(R.id.btMod).performClick();
        assertEquals(EasySettingActivity.class.getName(), Ui.nextStarted(own).getComponent().getClassName());
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    /** Taps the Me tab and waits for the own profile to load; returns the tab's view. */
    private static View meTab(HomePageActivity home, String nick) {
        home.findViewById(R.id.rbMine).performClick();
        // A one-element array lets the lambda store the view, since a captured local must be
        // effectively final.
        View[] tab = new View[1];
        // The Me tab is the fragment tagged "2"; polling stops only once its view exists and shows
        // this user's nickname, so counts read afterwards belong to the loaded profile.
        Ui.waitFor("the Me tab", () -> (tab[0] = home.getSupportFragmentManager().findFragmentByTag("2").getView()) != null
                && nick.equals(text(tab[0], R.id.tvNickName)));
        return tab[0];
    }

    /**
     * Clicks an entry inside the given view, asserts that the next started intent targets the
     * expected screen and returns that intent so callers can check its extras or launch it.
     */
    private static Intent opens(Activity from, View tab, int entry, Class<?> screen) {
        tab.findViewById(entry).performClick();
        Intent next = Ui.nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Reads an account from user/user and returns its data object; the token is optional and only
     * the first one given is used, which matters because the relation type depends on who is
     * asking.
     */
    private static JsonObject user(String id, String... token) {
        return Ui.api("user/user", "user_id", id, "access_token", token.length > 0 ? token[0] : "").getAsJsonObject("data");
    }

    /** The width of the bitmap an image view shows (its last layer while it fades in), -1 if none. */
    private static int width(ImageView view) {
        Drawable d = view.getDrawable();
        // Index 1 of a TransitionDrawable is the layer being faded in, and getCurrent() resolves
        // state-based drawables to the one now drawn.
        d = (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d).getCurrent();
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    private static String text(View root, int id) {
        // The cast to TextView also covers EditText fields, which extend TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
}
