/*
 * Drives the discover area's square, star and rank screens under Robolectric and checks each one
 * against the server's own answers to the same requests. The UI tests each create a fresh user
 * through Ui and log in. They fetch the expected data with Ui.api, open the screen, and poll with
 * Ui.waitFor until the views are bound before asserting texts and the intents that taps start. The
 * helpers page, ranks and at locate a shown page or row, and pager, users and grid pick the
 * square's nested lists out of its first two rows. The last test checks list order and filtering
 * on the server alone, without any screen.
 */
package com.melmezo.android.square;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.ui.activities.ActionItemActivity;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.ui.activities.RanksActivity;
import com.melmezo.android.ui.activities.TopicDtailActivity;
import com.melmezo.android.ui.activities.TuijianUserActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.activities.WebActivity;
import com.melmezo.android.ui.fragments.MVPFragment;
import com.melmezo.android.ui.fragments.RnaksFragment;
import com.melmezo.android.ui.fragments.TuijianFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Square area: the square, recommended users and the star list with follow toggles; the ranks. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    @Test
    public void squareShowsBannersHotUsersAndPostsThenRecommendedUsers() throws Exception {
        JsonObject me = Ui.user("广场");
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        // The three server lists are fetched with the same token the app logs in with, so screen
        // and expectation describe the same account.
        JsonArray banners = Ui.api("video_article/getbanner", "access_token", Ui.token(me)).getAsJsonArray("data");
        JsonArray hot = Ui.api("user/hotUsers", "access_token", Ui.token(me)).getAsJsonArray("data");
        JsonArray posts = Ui.api("video_article/recomment_video_article", "pageIndex", "0", "pageSize", "10", "access_token", Ui.token(me)).getAsJsonArray("data");
        RecyclerView rows = Ui.list(page(home, "广场", TuijianFragment.class));
        // The square must be exactly two rows: row 0 holds the banner pager and the hot-user
        // strip, row 1 the post grid. The grid must show one cell per post of the first page of
        // ten.
        Ui.waitFor("the square", () -> rows.getChildCount() == 2 && users(rows).getChildCount() > 0
                && grid(rows).getChildCount() == posts.size() && pager(rows).getChildCount() > 0);

        // Both sides are sets of class name plus id or link, so the comparison ignores banner
        // order and collapses duplicates.
        Set<String> opened = new HashSet<>(), expected = new HashSet<>();
        for (JsonElement b : banners) {
            int type = b.getAsJsonObject().get("object_type").getAsInt();
            // An object_type of 0 is expected to open the topic screen with the banner's
            // object_id; any other type opens the web screen with its website.
            expected.add(type == 0 ? TopicDtailActivity.class.getName() + b.getAsJsonObject().get("object_id").getAsString()
                    : WebActivity.class.getName() + b.getAsJsonObject().get("website").getAsString());
        }
        // Each banner child is tapped in turn, and the intent it starts is read back with
        // Ui.nextStarted.
        for (int i = 0; i < pager(rows).getChildCount(); i++) {
            pager(rows).getChildAt(i).performClick();
            Intent next = Ui.nextStarted(home);
            // The extra key follows the started screen: TopicEntity when present, otherwise
            // BUNDLE_KEY_URL, matching how expected was built.
            opened.add(next.getComponent().getClassName() + next.getStringExtra(next.hasExtra("TopicEntity") ? "TopicEntity" : "BUNDLE_KEY_URL"));
        }
        assertEquals(expected, opened);

        RecyclerView users = users(rows);
        // The strip's adapter slot hot.size() - 1 is the 更多 entry checked below, so only the first
        // hot.size() - 1 cells are compared, and only as many as are laid out. The first text of
        // each cell is the nickname.
        for (int i = 0; i < Math.min(users.getChildCount(), hot.size() - 1); i++) {
            assertEquals(hot.get(i).getAsJsonObject().get("nickname").getAsString(), Ui.texts(users.getChildAt(i)).get(0));
        }
        // Tapping the first hot user must open MineActivity with that user's user_id as USER_ID.
        users.getChildAt(0).performClick();
        Intent profile = Ui.nextStarted(home);
        assertEquals(MineActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(hot.get(0).getAsJsonObject().get("user_id").getAsString(), profile.getStringExtra("USER_ID"));

        JsonObject top = posts.get(0).getAsJsonObject();
        View card = grid(rows).getChildAt(0);
        // The first grid cell must show the top post's nickname and light count among its texts,
        // in any order.
        assertTrue(Ui.texts(card).containsAll(Arrays.asList(top.get("nickname").getAsString(), top.get("light").getAsString())));
        card.performClick();
        Intent ugc = Ui.nextStarted(home);
        assertEquals(UgcDetailActivity.class.getName(), ugc.getComponent().getClassName());
        // The detail intent carries the post's video_article_id under DynamicEntity.
        assertEquals(top.get("video_article_id").getAsString(), ugc.getStringExtra("DynamicEntity"));

        // Scrolling to position hot.size() - 1 brings the 更多 slot into view. With 8 hot users it
        // sits at adapter position 7, after the seven user cells.
        users.scrollToPosition(hot.size() - 1);
        Ui.waitFor("the more slot", () -> Ui.texts(users).contains("更多"));
        View more = users.findViewHolderForAdapterPosition(hot.size() - 1).itemView;
        assertEquals(Arrays.asList("更多"), Ui.texts(more));
        more.performClick();
        // Ui.launch turns the started intent into a running recommended-users activity.
        TuijianUserActivity list = Ui.launch(Ui.nextStarted(home));
        // The expected first row comes from page 0 of nine recommended users.
        JsonObject first = Ui.api("user/recommendUsers", "pageIndex", "0", "pageSize", "9", "access_token", Ui.token(me)).getAsJsonArray("data").get(0).getAsJsonObject();
        RecyclerView ranked = Ui.list(list);
        Ui.waitFor("the recommended users", () -> ranked.getChildCount() > 0);
        View row = ranked.getChildAt(0);
        // The first row's texts, in order: nickname, rank label NO.1, light_sum inside 获得…次赞 (12
        // gives 获得12次赞), then the follow button's text.
        assertEquals(Arrays.asList(first.get("nickname").getAsString(), "NO.1", "获得" + first.get("light_sum").getAsInt() + "次赞", "加关注"),
                Ui.texts(row));
        row.findViewById(R.id.tvFocus).performClick();
        // The row is read again from ranked on each poll. Once it shows 已关注, focus() must find
        // is_focus 1 on the server.
        Ui.waitFor("the follow", () -> Ui.texts(ranked.getChildAt(0)).contains("已关注"));
        assertEquals(1, focus(me, first.get("user_id").getAsString()));
        ((RecyclerView) ranked.getChildAt(0).findViewById(R.id.rv)).getChildAt(0).performClick();
        // The first row's nested rv lists that user's videos; its first cell opens
        // UgcDetailActivity with the first user_video's id.
        Intent video = Ui.nextStarted(list);
        assertEquals(UgcDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(first.getAsJsonArray("user_video").get(0).getAsJsonObject().get("video_article_id").getAsString(), video.getStringExtra("DynamicEntity"));
    }

    @Test
    public void starListFollowsAndUnfollows() throws Exception {
        JsonObject me = Ui.user("广场");
        HomePageActivity home = Ui.launch(Ui.loginAs(me));
        JsonArray stars = Ui.api("user/mvpUsers", "access_token", Ui.token(me)).getAsJsonArray("data");
        // The expected recommended user is the first of a page of ten.
        JsonObject first = Ui.api("user/recommendUsers", "pageIndex", "0", "pageSize", "10", "access_token", Ui.token(me)).getAsJsonArray("data").get(0).getAsJsonObject();
        RecyclerView rows = Ui.list(page(home, "明星", MVPFragment.class));
        // The star list needs more than two items and at least two laid-out children: row 0 is the
        // top star, row 1 the strip of the remaining stars, and position 2 onward the recommended
        // users.
        Ui.waitFor("the star list", () -> rows.getAdapter().getItemCount() > 2 && rows.getChildCount() > 1);
        JsonObject star = stars.get(0).getAsJsonObject();
        assertTrue(Ui.texts(rows.getChildAt(0)).containsAll(Arrays.asList(star.get("nickname").getAsString(), star.get("light").getAsString())));
        RecyclerView strip = rows.getChildAt(1).findViewById(R.id.rv);
        // The strip holds every star after the first, so 5 stars give 4 cells.
        assertEquals(stars.size() - 1, strip.getAdapter().getItemCount());
        // The third text of the strip's first cell is the second star's light_sum followed by 次;
        // 30 gives 30次.
        assertEquals(stars.get(1).getAsJsonObject().get("light_sum").getAsInt() + "次", Ui.texts(strip.getChildAt(0)).get(2));

        // Position 2 is the first recommended user, showing exactly the nickname and the button
        // text.
        assertEquals(Arrays.asList(first.get("nickname").getAsString(), "关注"), Ui.texts(at(rows, 2)));
        at(rows, 2).findViewById(R.id.tvFocus).performClick();
        // at() scrolls and looks the holder up again on each poll, so the wait sees the rebound
        // row.
        Ui.waitFor("the follow", () -> Ui.texts(at(rows, 2)).contains("已关注"));
        assertEquals(1, focus(me, first.get("user_id").getAsString()));
        at(rows, 2).findViewById(R.id.tvFocus).performClick();
        // List.contains compares whole strings, so 已关注 does not match; the wait ends only when the
        // button reads 关注 again.
        Ui.waitFor("the unfollow", () -> Ui.texts(at(rows, 2)).contains("关注"));
        assertEquals(0, focus(me, first.get("user_id").getAsString()));
        at(rows, 2).performClick();
        // Tapping the row itself starts a screen carrying the user's id as USER_ID.
        assertEquals(first.get("user_id").getAsString(), Ui.nextStarted(home).getStringExtra("USER_ID"));
    }

    @Test
    public void ranksListTheMaterialsMostLikedInTheirPeriod() throws Exception {
        JsonObject me = Ui.user("广场");
        // Two separate fresh users light video 3, giving it two lights made during the test; the
        // calls' own answers are not checked.
        Ui.api("video/light", "video_id", "3", "access_token", Ui.token(me));
        Ui.api("video/light", "video_id", "3", "access_token", Ui.token(Ui.user("广场")));
        Ui.launch(Ui.loginAs(me));
        // shown keeps each tab's titles in tab order: index 0 the week, 1 the month, 2 all time,
        // matching the labels checked in ranks().
        List<List<String>> shown = new ArrayList<>();
        // page keeps the last opened tab's view, so the tap after the loop goes to the all-time
        // page.
        View page = null;
        for (int tab = 0; tab < 3; tab++) {
            // The tab index is sent as the server's type parameter, first page of six.
            JsonArray ranked = Ui.api("user/getVideoCollection", "type", "" + tab, "pageIndex", "0", "pageSize", "6", "access_token", Ui.token(me)).getAsJsonArray("data");
            RecyclerView list = Ui.list(page = ranks(tab));
            // The wait holds until the adapter has as many items as the server returned, so a
            // partly filled list is never compared.
            Ui.waitFor("rank tab " + tab, () -> list.getAdapter().getItemCount() == ranked.size());
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < ranked.size(); i++) {
                // at() scrolls each position into view; a row's first text is its title.
                titles.add(Ui.texts(at(list, i)).get(0));
            }
            // Screen titles must equal the server's titles in the same order.
            assertEquals(field(ranked, "title"), titles);
            shown.add(titles);
        }
        // The week: the two likes made now put 双手暴扣 first; 三分远投 (liked 20 days ago) comes in with the month, and
        // 战斧式扣篮 (four likes 40 days ago and more) leads all time.
        assertEquals("双手暴扣", shown.get(0).get(0));
        assertFalse(shown.get(0).contains("三分远投"));
        // The month must hold all three titles, in any position.
        assertTrue(shown.get(1).containsAll(Arrays.asList("双手暴扣", "三分远投", "风车扣篮")));
        assertEquals("战斧式扣篮", shown.get(2).get(0));

        // Tapping the first row of the all-time tab must open ActionItemActivity with
        // MaterialEntity "1".
        at(Ui.list(page), 0).performClick();
        // The page view's context is taken as the ranks activity, from which the started intent is
        // read.
        Intent item = Ui.nextStarted((Activity) page.getContext());
        assertEquals(ActionItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("1", item.getStringExtra("MaterialEntity"));
    }

    @Test
    public void listsRankAndLeaveOutWhatTheyShould() throws Exception {
        // A second user as poster lets the recommended list be checked both to include someone
        // else and to exclude the viewer.
        JsonObject me = Ui.user("广场"), poster = Ui.user("广场");
        String post = Ui.post(poster, "广场测试");
        // The viewer lights the poster's post, so the post list must flag is_light for that
        // viewer.
        Ui.api("video_article/light", "article_id", post, "access_token", Ui.token(me));
        // Each list is one page of up to 1000 items, taken as the whole list.
        JsonArray recommended = all("user/recommendUsers", me), hot = all("user/hotUsers", me), stars = all("user/mvpUsers", me);
        assertTrue(field(recommended, "user_id").contains(poster.get("user_id").getAsString()));
        assertFalse(field(recommended, "user_id").contains(me.get("user_id").getAsString()));
        assertFalse(field(hot, "user_id").contains(me.get("user_id").getAsString()));
        // Each list is ordered by its own field: light_sum, fans_count, light; equal neighbours
        // are allowed.
        assertDescending(recommended, "light_sum");
        assertDescending(hot, "fans_count");
        assertDescending(stars, "light");
        // Every star must have vip "1"; field() reads values as strings, so a numeric 1 also
        // matches.
        assertEquals(Collections.nCopies(stars.size(), "1"), field(stars, "vip"));
        JsonArray posts = all("video_article/recomment_video_article", me);
        assertDescending(posts, "light");
        // The post is found by id in the full list; indexOf gives -1 if it is absent, and get(-1)
        // then throws, failing the test.
        assertEquals(1, posts.get(field(posts, "video_article_id").indexOf(post)).getAsJsonObject().get("is_light").getAsInt());

        // Asked with no access_token, the list must report is_focus "0" for every user.
        JsonArray anonymous = Ui.api("user/recommendUsers", "pageIndex", "0", "pageSize", "1000").getAsJsonArray("data");
        assertEquals(Collections.nCopies(anonymous.size(), "0"), field(anonymous, "is_focus"));
        // A page index far past the end must give an empty data array.
        assertEquals(0, Ui.api("user/recommendUsers", "pageIndex", "1000", "pageSize", "10").getAsJsonArray("data").size());
    }

    private static JsonArray all(String action, JsonObject u) {
        // Fetches page 0 with a page size of 1000 as user u and returns the data array.
        return Ui.api(action, "pageIndex", "0", "pageSize", "1000", "access_token", Ui.token(u)).getAsJsonArray("data");
    }

    private static List<String> field(JsonArray a, String name) {
        // One field from every object is collected as a string, in array order. A missing field
        // makes get return null, and getAsString then throws.
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e.getAsJsonObject().get(name).getAsString());
        }
        return l;
    }

    private static void assertDescending(JsonArray a, String name) {
        // The int field must never increase from one element to the next; equal values pass, and
        // arrays of zero or one element pass unchecked. 5, 5, 3 passes; 3, 5 fails with "light at
        // 1".
        for (int i = 1; i < a.size(); i++) {
            assertTrue(name + " at " + i, a.get(i - 1).getAsJsonObject().get(name).getAsInt() >= a.get(i).getAsJsonObject().get(name).getAsInt());
        }
    }

    /** The viewer's follow state toward the user, as the recommended-users list tells it. */
    private static int focus(JsonObject viewer, String userId) {
        // This uses the same 1000-item page as all(), so only users within it can be found.
        for (JsonElement e : all("user/recommendUsers", viewer)) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return e.getAsJsonObject().get("is_focus").getAsInt();
            }
        }
        // An absent user fails the test rather than yielding a default.
        throw new AssertionError("no user " + userId);
    }

    /** Opens the ranks screen, taps the tab and returns its page once shown. */
    private static View ranks(int tab) {
        // Every call opens the ranks screen through Ui.demo and checks its three tab labels again.
        RanksActivity ranks = Ui.demo("动作排行");
        // The sliding tab strip's first child holds the tab views, one per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ranks.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(Arrays.asList("周榜", "月榜", "总榜"), Ui.texts(tabs));
        tabs.getChildAt(tab).performClick();
        // The lambda cannot assign a local, so the match is kept in a one-element array.
        View[] page = new View[1];
        Ui.waitFor("rank tab " + tab, () -> {
            for (Fragment f : ranks.getSupportFragmentManager().getFragments()) {
                // Only a resumed RnaksFragment whose type argument equals tab counts; other
                // fragments leave page[0] as it was, so the last match in manager order wins.
                page[0] = f instanceof RnaksFragment && f.getArguments().getInt("type") == tab && f.isResumed() ? f.getView() : page[0];
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** Scrolls the list to the position and returns its row once laid out. */
    private static View at(RecyclerView list, int position) {
        // Scrolling does not bind the holder at once; the wait covers the layout pass that
        // follows.
        list.scrollToPosition(position);
        Ui.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ViewGroup pager(RecyclerView rows) {
        // The banner pager lives in the square's row 0.
        return rows.getChildAt(0).findViewById(R.id.viewpager);
    }

    private static RecyclerView users(RecyclerView rows) {
        // The hot-user strip shares row 0 with the pager.
        return rows.getChildAt(0).findViewById(R.id.rvTuijian);
    }

    private static ViewGroup grid(RecyclerView rows) {
        // The post grid is in row 1.
        return rows.getChildAt(1).findViewById(R.id.rvImage);
    }

    /** Opens the discover tab, taps the page's tab title and returns the page once shown. */
    private static View page(HomePageActivity home, String title, Class<? extends Fragment> type) {
        home.findViewById(R.id.rbDiscover).performClick();
        Fragment[] find = new Fragment[1];
        // The assignment inside the condition keeps the discover fragment, tagged "1", for use
        // below once its view exists.
        Ui.waitFor("the discover tab", () -> (find[0] = home.getSupportFragmentManager().findFragmentByTag("1")) != null && find[0].getView() != null);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) find[0].getView().findViewById(R.id.sliding_tabs)).getChildAt(0);
        // Every tab whose text equals title is tapped. Each tab child is cast to TextView, so a
        // tab of another view type throws ClassCastException.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
                tabs.getChildAt(i).performClick();
            }
        }
        View[] page = new View[1];
        Ui.waitFor(title, () -> {
            // The discover fragment's child fragments are searched, keeping the last resumed one
            // of the requested type.
            for (Fragment f : find[0].getChildFragmentManager().getFragments()) {
                page[0] = type.isInstance(f) && f.isResumed() ? f.getView() : page[0];
            }
            return page[0] != null;
        });
        return page[0];
    }
}
