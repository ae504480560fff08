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
import com.melmezo.android.ui.activities.LoginActivity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.ui.activities.MyFollowsActivity;
import com.melmezo.android.ui.activities.SettingActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.activities.WorksActivity;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.utils.PrefUtil;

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

/** The profile area from the Me tab: own hub, editing, another user's profile, works, fans/follows and favourites (J32-J37). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Random random = new Random();

    /** A new default EventBus around each test: nothing destroys earlier tests' screens, which stay subscribed. */
    @Before
    @After
    public void freshEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void meTabShowsCountsChangesAvatarAndOpensEntries() throws Exception {
        String phone = Ui.phone(), nick = "我的" + random.nextInt(100000);
        String me = id(register(phone, nick));
        Ui.api("user/focususer", "user_id", me, "access_token", token(register(Ui.phone(), "粉丝" + random.nextInt(100000))));
        HomePageActivity home = loginAs(phone);
        View tab = meTab(home, nick);
        assertEquals("1", text(tab, R.id.tvFans));
        assertEquals("0", text(tab, R.id.tvFocus));
        assertEquals("0", text(tab, R.id.tvWorks));

        Ui.pickImage(home, tab.findViewById(R.id.ivAvatar));
        Ui.waitFor("the avatar saved", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = user(me).get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("/circle/"));
        assertEquals(new String(Ui.PNG, StandardCharsets.UTF_8), Ui.stub(avatar));

        assertEquals(4134, opens(home, tab, R.id.tvFan, MyFollowsActivity.class).getIntExtra("ACTION", 0));
        Intent follows = opens(home, tab, R.id.tvFocus, MyFollowsActivity.class);
        assertEquals(4133, follows.getIntExtra("ACTION", 0));
        assertEquals(me, follows.getStringExtra("user_id"));
        assertEquals(me, opens(home, tab, R.id.tvWork, WorksActivity.class).getStringExtra("USER_ID"));
        opens(home, tab, R.id.tvCollect, FavouriteActivity.class);
        opens(home, tab, R.id.tvEdit, EasySettingActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_setting);
        assertEquals(SettingActivity.class.getName(), Ui.nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void editProfileSavesOnServer() throws Exception {
        String phone = Ui.phone(), nick = "编辑" + random.nextInt(100000), renamed = "改名" + random.nextInt(100000);
        String me = id(register(phone, nick));
        HomePageActivity home = loginAs(phone);
        View tab = meTab(home, nick);
        EasySettingActivity edit = Ui.launch(opens(home, tab, R.id.tvEdit, EasySettingActivity.class));
        EditText name = edit.findViewById(R.id.etNickName);
        assertEquals(nick, name.getText().toString());

        ImageView avatar = edit.findViewById(R.id.ivAvatar);
        Ui.pickImage(edit, avatar);
        Ui.waitFor("the uploaded avatar shown", () -> width(avatar) == 1);
        name.setText(renamed);
        ((EditText) edit.findViewById(R.id.tvDescribe)).setText("每天练球两小时");
        ((EditText) edit.findViewById(R.id.tvWebSite)).setText("ball.example/me");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        Ui.waitFor("the edit finished", edit::isFinishing);
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        JsonObject u = user(me);
        assertEquals(renamed, u.get("nickname").getAsString());
        assertEquals("每天练球两小时", u.get("desc").getAsString());
        assertEquals("ball.example/me", u.get("website").getAsString());
        assertEquals(new String(Ui.PNG, StandardCharsets.UTF_8), Ui.stub(u.get("avatar").getAsString()));
        Ui.waitFor("the Me tab reloaded", () -> renamed.equals(text(tab, R.id.tvNickName)));
    }

    @Test
    public void otherUsersProfileFollowAndRecommendations() throws Exception {
        String phone = Ui.phone(), nick = "看客" + random.nextInt(100000), star = "球星" + random.nextInt(100000);
        String suggested = "推荐" + random.nextInt(100000);
        register(phone, nick);
        JsonObject starUser = register(Ui.phone(), star);
        String starId = id(starUser), suggestedId = id(register(Ui.phone(), suggested));
        Ui.api("user/modifyInformation", "nickname", star, "desc", "职业球员", "website", "star.example", "access_token", token(starUser));
        Ui.api("user/focususer", "user_id", suggestedId, "access_token", token(starUser));
        HomePageActivity home = loginAs(phone);

        MineActivity profile = Ui.launch(new Intent(home, MineActivity.class).putExtra("USER_ID", starId));
        Ui.waitFor("the profile", () -> star.equals(text(profile, R.id.tvUserName)));
        assertEquals("职业球员", text(profile, R.id.tvDescribe));
        assertEquals("star.example", text(profile, R.id.tvWebSite));
        assertEquals(View.GONE, profile.findViewById(R.id.btMod).getVisibility());
        assertEquals("加关注", text(profile, R.id.tvFocusHead));

        profile.findViewById(R.id.tvFocusHead).performClick();
        Ui.waitFor("the follow shown", () -> "已关注".equals(text(profile, R.id.tvFocusHead)));
        assertEquals("1", text(profile, R.id.tvFans));
        String token = appToken(profile);
        assertEquals(1, user(starId, token).get("type").getAsInt());

        profile.findViewById(R.id.tvDown).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llHide).getVisibility());
        assertEquals(suggested, text(profile, R.id.tvUserName0));
        profile.findViewById(R.id.tvHideFocus0).performClick();
        Ui.waitFor("the recommendations reloaded", () -> !suggested.equals(text(profile, R.id.tvUserName0)));
        assertEquals(1, user(suggestedId, token).get("type").getAsInt());
    }

    @Test
    public void fansListFollowsBack() throws Exception {
        String phone = Ui.phone(), nick = "被关注" + random.nextInt(100000), fan = "新粉" + random.nextInt(100000);
        String friend = "好友" + random.nextInt(100000);
        JsonObject me = register(phone, nick), fanUser = register(Ui.phone(), fan), friendUser = register(Ui.phone(), friend);
        String fanId = id(fanUser), friendId = id(friendUser);
        Ui.api("user/focususer", "user_id", id(me), "access_token", token(fanUser));
        Ui.api("user/focususer", "user_id", id(me), "access_token", token(friendUser));
        Ui.api("user/focususer", "user_id", friendId, "access_token", token(me));
        HomePageActivity home = loginAs(phone);
        View tab = meTab(home, nick);

        MyFollowsActivity fans = Ui.launch(opens(home, tab, R.id.tvFan, MyFollowsActivity.class));
        RecyclerView list = list(fans);
        Ui.waitFor("two fans", () -> list.getChildCount() == 2);
        assertEquals(fan, text(list.getChildAt(0), R.id.tvUserName));
        assertEquals("关注", text(list.getChildAt(0), R.id.tvRelation));
        assertEquals("互相关注", text(list.getChildAt(1), R.id.tvRelation));

        list.getChildAt(0).findViewById(R.id.tvRelation).performClick();
        Ui.waitFor("the follow back", () -> "互相关注".equals(text(list.getChildAt(0), R.id.tvRelation)));
        String token = appToken(fans);
        JsonArray follows = Ui.api("user/concernUserList", "access_token", token).getAsJsonArray("data");
        assertEquals(2, follows.size());
        assertEquals(2, user(fanId, token).get("type").getAsInt());

        list.getChildAt(1).performClick();
        assertEquals(friendId, Ui.nextStarted(fans).getStringExtra("USER_ID"));
    }

    @Test
    public void myWorksListsOwnPosts() throws Exception {
        String phone = Ui.phone(), nick = "作者" + random.nextInt(100000);
        JsonObject me = register(phone, nick);
        post(me);
        String newest = post(me);
        HomePageActivity home = loginAs(phone);
        View tab = meTab(home, nick);
        assertEquals("2", text(tab, R.id.tvWorks));

        WorksActivity works = Ui.launch(opens(home, tab, R.id.tvWork, WorksActivity.class));
        RecyclerView grid = list(works);
        Ui.waitFor("two works", () -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        Intent detail = Ui.nextStarted(works);
        assertEquals(UgcDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest, detail.getStringExtra("DynamicEntity"));
    }

    @Test
    public void favouritesListLikedMaterialsAndPosts() throws Exception {
        String phone = Ui.phone(), nick = "收藏" + random.nextInt(100000);
        JsonObject me = register(phone, nick);
        String liked = post(register(Ui.phone(), "被赞" + random.nextInt(100000)));
        Ui.api("video_article/light", "article_id", liked, "access_token", token(me));
        Ui.api("video/light", "video_id", "2", "access_token", token(me));
        Ui.api("video/light", "video_id", "5", "access_token", token(me));
        HomePageActivity home = loginAs(phone);
        FavouriteActivity favourites = Ui.launch(opens(home, meTab(home, nick), R.id.tvCollect, FavouriteActivity.class));
        assertEquals(Arrays.asList("我的收藏", "素材", "视频"), Ui.texts(favourites.getWindow().getDecorView()).subList(0, 3));

        ViewPager pager = favourites.findViewById(R.id.vp);
        RecyclerView materials = list(pager.getChildAt(0));
        Ui.waitFor("two liked materials", () -> materials.getChildCount() == 2);
        assertEquals("风车扣篮", text(materials.getChildAt(0), R.id.tvTitle));
        assertEquals("背后运球", text(materials.getChildAt(1), R.id.tvTitle));
        materials.getChildAt(1).performClick();
        assertEquals("5", Ui.nextStarted(favourites).getStringExtra("MaterialEntity"));

        pager.setCurrentItem(1);
        RecyclerView posts = list(pager.getChildAt(1));
        Ui.waitFor("the liked post", () -> posts.getChildCount() == 1);
        posts.getChildAt(0).performClick();
        Intent detail = Ui.nextStarted(favourites);
        assertEquals(UgcDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(liked, detail.getStringExtra("DynamicEntity"));
    }

    @Test
    public void emptyWorksAndFavouritesShowNotices() throws Exception {
        String phone = Ui.phone(), nick = "新人" + random.nextInt(100000);
        register(phone, nick);
        String other = id(register(Ui.phone(), "路人" + random.nextInt(100000)));
        HomePageActivity home = loginAs(phone);
        View tab = meTab(home, nick);

        WorksActivity works = Ui.launch(opens(home, tab, R.id.tvWork, WorksActivity.class));
        Ui.waitFor("the empty works", () -> works.findViewById(R.id.llNoWorks).isShown());
        assertEquals("你还没有发布作品", text(works, R.id.tvOne));
        assertEquals("快去拍一段视频吧", text(works, R.id.tvTwo));

        FavouriteActivity favourites = Ui.launch(opens(home, tab, R.id.tvCollect, FavouriteActivity.class));
        ViewPager pager = favourites.findViewById(R.id.vp);
        Ui.waitFor("both notices", () -> pager.getChildCount() == 2
                && pager.getChildAt(0).findViewById(R.id.tvNotice).getVisibility() == View.VISIBLE
                && pager.getChildAt(1).findViewById(R.id.tvNotice).getVisibility() == View.VISIBLE);

        MineActivity profile = Ui.launch(new Intent(home, MineActivity.class).putExtra("USER_ID", other));
        Ui.waitFor("their empty works", () -> "TA还没有发布作品".equals(text(profile, R.id.tvTwo)));
        assertEquals(View.GONE, profile.findViewById(R.id.btGo).getVisibility());
    }

    @Test
    public void editRefusesBadNicknameAndWebsite() throws Exception {
        String phone = Ui.phone(), nick = "原名" + random.nextInt(100000), taken = "占用" + random.nextInt(100000);
        String me = id(register(phone, nick));
        register(Ui.phone(), taken);
        HomePageActivity home = loginAs(phone);
        EasySettingActivity edit = Ui.launch(opens(home, meTab(home, nick), R.id.tvEdit, EasySettingActivity.class));
        EditText name = edit.findViewById(R.id.etNickName), website = edit.findViewById(R.id.tvWebSite);

        name.setText("");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("坏 名");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("昵称含有非法字符", ShadowToast.getTextOfLatestToast());
        name.setText(nick);
        website.setText("不是网址");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("网址格式不正确", ShadowToast.getTextOfLatestToast());
        website.setText("");
        name.setText(taken);
        shadowOf(edit).clickMenuItem(R.id.action_save);
        Ui.waitFor("the server's refusal", () -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals(nick, user(me).get("nickname").getAsString());
    }

    @Test
    public void profileByNicknameUnfollowAndOwnProfile() throws Exception {
        String phone = Ui.phone(), nick = "访客" + random.nextInt(100000), star = "明星" + random.nextInt(100000);
        String me = id(register(phone, nick));
        JsonObject starUser = register(Ui.phone(), star);
        post(starUser);
        HomePageActivity home = loginAs(phone);

        MineActivity profile = Ui.launch(new Intent(home, MineActivity.class).putExtra("USER_NAME", star));
        Ui.waitFor("the profile and its works", () -> star.equals(text(profile, R.id.tvUserName)) && list(profile).getChildCount() == 1);
        profile.findViewById(R.id.tvFocusHead).performClick();
        Ui.waitFor("the follow", () -> "已关注".equals(text(profile, R.id.tvFocusHead)));
        profile.findViewById(R.id.tvFocusHead).performClick();
        Ui.waitFor("the unfollow", () -> "加关注".equals(text(profile, R.id.tvFocusHead)));
        assertEquals("0", text(profile, R.id.tvFans));
        assertEquals(0, user(id(starUser), appToken(profile)).get("type").getAsInt());

        MineActivity own = Ui.launch(new Intent(home, MineActivity.class).putExtra("USER_ID", me));
        Ui.waitFor("the own profile", () -> nick.equals(text(own, R.id.tvUserName)));
        assertEquals(View.GONE, own.findViewById(R.id.llFocus).getVisibility());
        own.findViewById(R.id.btMod).performClick();
        assertEquals(EasySettingActivity.class.getName(), Ui.nextStarted(own).getComponent().getClassName());
    }

    /** Registers an account over HTTP with an avatar, as the sign-up screen does, past the first-run suggestions. */
    private static JsonObject register(String phone, String nick) throws Exception {
        JsonObject u = Ui.register(phone, nick, "123456");
        Ui.api("user/modifyInformation", "nickname", nick, "avatar", "/application/avatar/li.jpg", "access_token", token(u));
        Ui.api("user/confirmFocus", "access_token", token(u));
        return u;
    }

    /** Posts a clip as the user over HTTP; returns its id. */
    private static String post(JsonObject user) {
        return Ui.api("video_article/create", "video_url", "/application/ugc/1.mp4", "image_url", "/application/ugc/1.jpg",
                "message", "练球", "access_token", token(user)).getAsJsonObject("data").get("video_article_id").getAsString();
    }

    private static RecyclerView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    private static RecyclerView list(View root) {
        return ((PullToRefreshRecyclerView) root.findViewById(R.id.prv)).getRefreshableView();
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    /** The token the app holds after its login. */
    private static String appToken(Activity a) {
        return PrefUtil.getInstance(a.getApplicationContext()).getToken().access_token;
    }

    private static String token(JsonObject user) {
        return user.get("access_token").getAsString();
    }

    /** Launcher, splash, login screen: logs in and returns the home screen it opens. */
    private static HomePageActivity loginAs(String phone) {
        LoginActivity login = Ui.start();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPWd)).setText("123456");
        login.findViewById(R.id.tvLogin).performClick();
        return Ui.launch(Ui.nextStarted(login));
    }

    /** Taps the Me tab and waits for the own profile to load; returns the tab's view. */
    private static View meTab(HomePageActivity home, String nick) {
        home.findViewById(R.id.rbMine).performClick();
        View[] tab = new View[1];
        Ui.waitFor("the Me tab", () -> (tab[0] = home.getSupportFragmentManager().findFragmentByTag("2").getView()) != null
                && nick.equals(text(tab[0], R.id.tvNickName)));
        return tab[0];
    }

    private static Intent opens(Activity from, View tab, int entry, Class<?> screen) {
        tab.findViewById(entry).performClick();
        Intent next = Ui.nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static JsonObject user(String id, String... token) {
        return Ui.api("user/user", "user_id", id, "access_token", token.length > 0 ? token[0] : "").getAsJsonObject("data");
    }

    /** The width of the bitmap an image view shows (its last layer while it fades in), -1 if none. */
    private static int width(ImageView view) {
        Drawable d = view.getDrawable();
        d = (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d).getCurrent();
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
}
