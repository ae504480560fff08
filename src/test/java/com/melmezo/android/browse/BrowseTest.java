/*
 * Walks the browse screens as a freshly created, logged-in user, acting through views and then
 * checking each change against the server. The call helper sends that user's access_token with
 * each request, and loginAs must run first in every test because it sets me, which call and the
 * search tests read. row and text return null instead of throwing while a RecyclerView row is not
 * laid out yet, so Ui.waitFor conditions can poll them safely. Some tests read the server's first
 * items or fixed ids and compare them with what the screens show. Others send requests without a
 * token to check what the server refuses.
 */
package com.melmezo.android.browse;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.network.TheBallerUrls;
import com.melmezo.android.presenter.PhotoPresenter;
import com.melmezo.android.ui.activities.ActionItemActivity;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.ImageActivity;
import com.melmezo.android.ui.activities.ImageDetailActivity;
import com.melmezo.android.ui.activities.ImagePreviewActivity;
import com.melmezo.android.ui.activities.MaterialActivity;
import com.melmezo.android.ui.activities.MaterialListActivity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.ui.activities.NewSearchActivity;
import com.melmezo.android.ui.activities.SearchActivity;
import com.melmezo.android.ui.activities.SearchDetailActivity;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse area: picture albums (list, detail, like, share, comment, save, preview), materials, search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Set only by loginAs; it supplies the token for call and the nickname and user_id for the
     * search tests.
     */
    private JsonObject me;

    @Test
    public void albumsFromHomeLikeShareCommentSaveAndPreview() throws Exception {
        HomePageActivity home = loginAs("图集");
        RecyclerView feed = Ui.list(home);
        // The album section is adapter position 1 of the home feed, and its view holder exists
        // only after the scroll has been laid out.
        feed.scrollToPosition(1);
        Ui.waitFor("the album section", () -> feed.findViewHolderForAdapterPosition(1) != null);
        feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvMore).performClick();
        ImageActivity albums = Ui.launch(Ui.nextStarted(home));
        // The server's first album, using the same page size and index the list asks for, so the
        // first grid cell should show its title.
        JsonObject first = call("pictures/pictures", "pageIndex", "0", "pageSize", "6").getAsJsonArray().get(0).getAsJsonObject();
        RecyclerView grid = Ui.list(albums);
        Ui.waitFor("the albums", () -> grid.getChildCount() > 0);
        assertEquals(first.get("title").getAsString(), Ui.texts(grid.getChildAt(0)).get(0));
        grid.getChildAt(0).performClick();
        Intent open = Ui.nextStarted(albums);
        // The album id travels to the detail screen as a string extra under the key "ImageEntity".
        assertEquals(first.get("pictures_id").getAsString(), open.getStringExtra("ImageEntity"));

        ImageDetailActivity detail = Ui.launch(open);
        String id = first.get("pictures_id").getAsString();
        RecyclerView rv = Ui.list(detail);
        Ui.waitFor("the album header", () -> first.get("title").getAsString().equals(text(row(rv, 0), R.id.tvTitle)));
        View header = row(rv, 0);
        // The like count is read before the click, so the expected header value is exactly one
        // more, for example 41 becoming "42".
        int lights = album(id).get("light").getAsInt();
        header.findViewById(R.id.ivLight).performClick();
        Ui.waitFor("the like", () -> String.valueOf(lights + 1).equals(text(row(rv, 0), R.id.tvLight)));
        assertEquals(1, album(id).get("is_light").getAsInt());
        header.findViewById(R.id.ivShare).performClick();
        Ui.waitFor("the share menu", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_item);
        // Picks the first share target, and the share stub records the URL it was given in
        // ShareAction.lastUrl.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Ui.waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(TheBallerUrls.SHARE_Image + id, ShareAction.lastUrl);

        header.findViewById(R.id.ivComment).performClick();
        assertTrue(detail.findViewById(R.id.llComment).isShown());
        String text = "好图" + new Random().nextInt(100000);
        ((EditText) detail.findViewById(R.id.etContent)).setText(text);
        detail.findViewById(R.id.tvSend).performClick();
        Ui.waitFor("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Comments sit in a separate pull-to-refresh list, not in the detail RecyclerView.
        RecyclerView comments = ((PullToRefreshRecyclerView) detail.findViewById(R.id.prvC)).getRefreshableView();
        Ui.waitFor("the comment in the list", () -> comments.getChildCount() > 0 && Ui.texts(comments.getChildAt(0)).contains(text));
        // Both checks read index 0, so they expect the newest comment first in the server's list.
        assertEquals(text, call("pictures_comment/list", "pictures_id", id).getAsJsonArray().get(0).getAsJsonObject().get("content").getAsString());
        comments.getChildAt(0).findViewById(R.id.ivLight).performClick();
        Ui.waitFor("the comment's like", () -> "1".equals(text(comments.getChildAt(0), R.id.tvLight)));
        assertEquals(1, call("pictures_comment/list", "pictures_id", id).getAsJsonArray().get(0).getAsJsonObject().get("is_light").getAsInt());

        // Saving needs mounted external storage, which Robolectric does not report unless it is
        // set here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View banner = row(rv, 0).findViewById(R.id.cbBanner);
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, banner.getWidth() * 0.9f, 10, 0));
        // Ten moves of 0.08 of the width, 20 ms apart, bring the finger from 0.9 to 0.1 of the
        // width. The ACTION_UP at 0.1 then ends a right-to-left swipe onto the second picture.
        for (int i = 1; i <= 10; i++) banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, banner.getWidth() * (0.9f - 0.08f * i), 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, banner.getWidth() * 0.1f, 10, 0));
        row(rv, 0).findViewById(R.id.ivDownload).performClick();
        // Download first asks for write permission, and the result is then delivered by hand with
        // request code 2 as if the user had allowed it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Ui.waitFor("the saved image", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        // Index 1 of pictures_list matches the second picture the swipe moved to.
        String image = "http://app.example" + first.getAsJsonArray("pictures_list").get(1).getAsJsonObject().get("image_url").getAsString();
        byte[] served = new URL(image).openStream().readAllBytes();
        // The toast prefix before the path is six characters long, so substring(6) leaves just the
        // saved file path.
        String saved = ShadowToast.getTextOfLatestToast().substring(6);
        assertArrayEquals(served, Files.readAllBytes(new File(saved).toPath()));

        // Opens the preview for that same image directly through the presenter instead of through
        // a view click.
        PhotoPresenter.getInstance().startPreview(detail, image);
        ImagePreviewActivity preview = Ui.launch(Ui.nextStarted(detail));
        preview.findViewById(R.id.tvSave).performClick();
        Ui.waitFor("the preview saved", () -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // The preview stores its copy under a "melmezo" folder in the public Pictures directory,
        // using the last segment of the URL as the file name.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "melmezo/" + image.substring(image.lastIndexOf('/') + 1));
        assertArrayEquals(served, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void materialsToDetailLikeRelatedAndComment() {
        HomePageActivity home = loginAs("素材");
        // The library screen is launched straight from an intent, not through a home-screen click.
        MaterialActivity library = Ui.launch(new Intent(home, MaterialActivity.class));
        // The tab list is fetched with pageSize 9, and the screen must show exactly as many rows
        // as the server returned.
        JsonArray tabs = call("video/tab", "pageIndex", "0", "pageSize", "9").getAsJsonArray();
        RecyclerView rv = Ui.list(library);
        Ui.waitFor("the tabs", () -> rv.getChildCount() == tabs.size());
        rv.getChildAt(0).performClick();
        Intent open = Ui.nextStarted(library);
        JsonObject tab = tabs.get(0).getAsJsonObject();
        // The tab id is passed under the key "MaterialListActivity", and the material id later
        // under "MaterialEntity".
        assertEquals(tab.get("tab_id").getAsString(), open.getStringExtra("MaterialListActivity"));
        MaterialListActivity materials = Ui.launch(open);
        assertTrue(Ui.texts(materials.getWindow().getDecorView()).contains(tab.get("name").getAsString()));
        JsonObject first = call("video/videos", "tab_id", tab.get("tab_id").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        RecyclerView items = Ui.list(materials);
        Ui.waitFor("the materials", () -> items.getChildCount() > 0);
        assertEquals(first.get("title").getAsString(), Ui.texts(items.getChildAt(0)).get(0));
        items.getChildAt(0).performClick();
        open = Ui.nextStarted(materials);
        String id = first.get("video_id").getAsString();
        assertEquals(id, open.getStringExtra("MaterialEntity"));

        ActionItemActivity action = Ui.launch(open);
        RecyclerView page = Ui.list(action);
        int lights = first.get("light").getAsInt();
        // A nonzero rating shows that the header has been bound with server data, so the like text
        // is not checked against placeholder values.
        Ui.waitFor("the material header", () -> ((RatingBar) row(page, 0).findViewById(R.id.rbRate)).getRating() > 0);
        assertEquals(lights + "人赞", text(row(page, 0), R.id.tvLight));
        row(page, 0).findViewById(R.id.ivLight).performClick();
        Ui.waitFor("the like", () -> ((lights + 1) + "人赞").equals(text(row(page, 0), R.id.tvLight)));
        assertEquals(1, call("video/detail", "video_id", id).getAsJsonObject().get("is_light").getAsInt());

        JsonArray posts = call("video/getArticle", "video_id", id).getAsJsonArray();
        JsonObject next = call("video/relevant", "video_id", id).getAsJsonArray().get(0).getAsJsonObject();
        Ui.waitFor("the related materials", () -> row(page, 1) != null && ((RecyclerView) row(page, 1).findViewById(R.id.rv)).getChildCount() > 0);
        // The grid of related posts shows at most three entries, for example min(3, 5) = 3, or all
        // of them when there are fewer.
        assertEquals(Math.min(3, posts.size()), ((GridView) row(page, 1).findViewById(R.id.gv)).getAdapter().getCount());
        ((RecyclerView) row(page, 1).findViewById(R.id.rv)).getChildAt(0).performClick();

        action.findViewById(R.id.tvDetail).performClick();
        Ui.waitFor("its description", () -> Ui.texts(row(Ui.list(action), 0)).contains(next.get("description").getAsString()));
        String text = "学到了" + new Random().nextInt(100000);
        ((EditText) action.findViewById(R.id.etContent)).setText(text);
        action.findViewById(R.id.tvSend).performClick();
        // The header takes position 0, so the comment list begins at row 1, and Ui.list is fetched
        // again because the screen reloaded.
        Ui.waitFor("the comment", () -> row(Ui.list(action), 1) != null && Ui.texts(row(Ui.list(action), 1)).contains(text));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(text, call("comment/list", "video_id", next.get("video_id").getAsString()).getAsJsonArray().get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void searchFromHomeOpensWhatItFinds() {
        HomePageActivity home = loginAs("搜索");
        home.findViewById(R.id.ivSearch).performClick();
        NewSearchActivity search = Ui.launch(Ui.nextStarted(home));
        EditText box = search.findViewById(R.id.etSearch);
        // Searching with the first two characters of the nickname dropped shows that a partial
        // match still finds the user.
        box.setText(me.get("nickname").getAsString().substring(2));
        RecyclerView rv = search.findViewById(R.id.rv);
        Ui.waitFor("the user found", () -> rv.isShown() && rv.getChildCount() > 0 && Ui.texts(rv.getChildAt(0)).contains(me.get("nickname").getAsString()));
        ((ListView) rv.getChildAt(0).findViewById(R.id.lvUser)).getChildAt(0).findViewById(R.id.llItem).performClick();
        Intent user = Ui.nextStarted(search);
        assertEquals(MineActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(me.get("user_id").getAsString(), user.getStringExtra("USER_ID"));

        box.setText("扣篮");
        JsonObject all = Ui.api("video/search_all", "keyword", "扣篮").getAsJsonObject("data");
        List<String> materials = new ArrayList<>();
        for (JsonElement m : all.getAsJsonArray("videoArray")) materials.add(m.getAsJsonObject().get("title").getAsString());
        // The keyword has to match more than one material, or the containsAll check below would
        // prove little.
        assertTrue(materials.size() > 1);
        Ui.waitFor("every material found", () -> Ui.texts(rv.getChildAt(0)).containsAll(materials));
        ((ListView) rv.getChildAt(0).findViewById(R.id.lvAction)).getChildAt(0).findViewById(R.id.llContent).performClick();
        Intent action = Ui.nextStarted(search);
        assertEquals(ActionItemActivity.class.getName(), action.getComponent().getClassName());
        assertEquals(all.getAsJsonArray("videoArray").get(0).getAsJsonObject().get("video_id").getAsString(), action.getStringExtra("MaterialEntity"));

        // The box is cleared before the image search icon is tapped, and that icon opens a
        // separate screen with its own search field.
        box.setText("");
        search.findViewById(R.id.ivImage).performClick();
        SearchDetailActivity images = Ui.launch(Ui.nextStarted(search));
        ((EditText) images.findViewById(R.id.etSearch)).setText("街球");
        JsonObject album = Ui.api("pictures/search", "keyword", "街球").getAsJsonArray("data").get(0).getAsJsonObject();
        ListView lv = images.findViewById(R.id.lv);
        Ui.waitFor("the albums found", () -> lv.getChildCount() > 0);
        assertEquals(album.get("title").getAsString(), Ui.texts(lv.getChildAt(0)).get(0));
        lv.getChildAt(0).findViewById(R.id.imageImage).performClick();
        Intent open = Ui.nextStarted(images);
        assertEquals(ImageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(album.get("pictures_id").getAsString(), open.getStringExtra("ImageEntity"));
        ((EditText) images.findViewById(R.id.etSearch)).setText("没有这种内容");
        Ui.waitFor("the earlier albums cleared", () -> lv.getChildCount() == 0 && images.findViewById(R.id.tvNotice).isShown());
    }

    @Test
    public void likesToggleBackReadsNeedNoLoginAndUnknownIdsAreRefused() {
        HomePageActivity home = loginAs("点赞");
        // Uses the second album, separate from the first album that the other test likes.
        JsonObject second = call("pictures/pictures").getAsJsonArray().get(1).getAsJsonObject();
        String id = second.get("pictures_id").getAsString();
        int lights = album(id).get("light").getAsInt();
        ImageDetailActivity detail = Ui.launch(new Intent(home, ImageDetailActivity.class).putExtra("ImageEntity", id));
        RecyclerView rv = Ui.list(detail);
        Ui.waitFor("the album header", () -> second.get("title").getAsString().equals(text(row(rv, 0), R.id.tvTitle)));
        row(rv, 0).findViewById(R.id.ivLight).performClick();
        Ui.waitFor("the like", () -> String.valueOf(lights + 1).equals(text(row(rv, 0), R.id.tvLight)));
        // Without a token the detail still loads with status 1, reports is_light as 0 for the
        // anonymous reader, and shows the count raised by the like.
        JsonObject anonymous = Ui.api("pictures/detail", "pictures_id", id);
        assertEquals(1, anonymous.get("status").getAsInt());
        assertEquals(0, anonymous.getAsJsonObject("data").get("is_light").getAsInt());
        assertEquals(lights + 1, anonymous.getAsJsonObject("data").get("light").getAsInt());
        // A second click on the light icon takes the like back, returning the count to its
        // original value.
        row(rv, 0).findViewById(R.id.ivLight).performClick();
        Ui.waitFor("the like taken back", () -> String.valueOf(lights).equals(text(row(rv, 0), R.id.tvLight)));
        assertEquals(0, album(id).get("is_light").getAsInt());

        // Each of these write calls is sent without an access_token, and each must come back with
        // status 3.
        assertEquals(3, Ui.api("pictures/light", "pictures_id", id).get("status").getAsInt());
        assertEquals(3, Ui.api("video/light", "video_id", "1").get("status").getAsInt());
        assertEquals(3, Ui.api("pictures_comment/create", "pictures_id", id, "content", "匿名").get("status").getAsInt());
        // The id 999999 is not expected to exist, and each detail screen must report this with its
        // own toast.
        Ui.launch(new Intent(home, ImageDetailActivity.class).putExtra("ImageEntity", "999999"));
        Ui.waitFor("the error", () -> "图集不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        Ui.launch(new Intent(home, ActionItemActivity.class).putExtra("MaterialEntity", "999999"));
        Ui.waitFor("the error", () -> "素材不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void materialCommentReplyNamesTheRepliedUserAndEmptyIsNotSent() {
        // The other user is created and comments through the API before the logged-in user opens
        // the screen, so the comment is already there on first load.
        JsonObject other = Ui.user("回复");
        String id = Ui.api("video/videos", "tab_id", "3").getAsJsonArray("data").get(0).getAsJsonObject().get("video_id").getAsString();
        HomePageActivity mine = loginAs("评论");
        Ui.api("comment/create", "video_id", id, "content", "先说两句", "access_token", Ui.token(other));
        ActionItemActivity action = Ui.launch(new Intent(mine, ActionItemActivity.class).putExtra("MaterialEntity", id));
        action.findViewById(R.id.tvDetail).performClick();
        Ui.waitFor("the other's comment", () -> row(Ui.list(action), 1) != null && Ui.texts(row(Ui.list(action), 1)).contains("先说两句"));
        // Tapping another user's comment turns the input into a reply, with that user's nickname
        // in the hint.
        row(Ui.list(action), 1).performClick();
        EditText box = action.findViewById(R.id.etContent);
        assertEquals("回复 " + other.get("nickname").getAsString() + "：", box.getHint().toString());
        box.setText("同意");
        action.findViewById(R.id.tvSend).performClick();
        // A reply is shown with the reply prefix joined to its text, and the server records the
        // replied user as to_user_id.
        Ui.waitFor("the reply", () -> Ui.texts(row(Ui.list(action), 1)).contains("回复 " + other.get("nickname").getAsString() + "：同意"));
        JsonObject reply = call("comment/list", "video_id", id).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(other.get("user_id").getAsString(), reply.get("to_user_id").getAsString());

        // An empty comment is refused before any request is sent, so the server's comment count
        // stays the same.
        int count = call("comment/list", "video_id", id).getAsJsonArray().size();
        box.setText("");
        action.findViewById(R.id.tvSend).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(count, call("comment/list", "video_id", id).getAsJsonArray().size());
    }

    @Test
    public void noMatchShowsTheNoticeAndTheOldPagesSendTheirOwnKeys() {
        HomePageActivity home = loginAs("旧搜");
        NewSearchActivity search = Ui.launch(new Intent(home, NewSearchActivity.class));
        ((EditText) search.findViewById(R.id.etSearch)).setText("没有这种内容" + new Random().nextInt(1000));
        Ui.waitFor("the no-result notice", () -> search.findViewById(R.id.tvNotice).isShown());
        assertFalse(search.findViewById(R.id.rv).isShown());
        ((EditText) search.findViewById(R.id.etSearch)).setText("");
        assertTrue(search.findViewById(R.id.rlIcon).isShown());
        assertFalse(search.findViewById(R.id.tvNotice).isShown());

        // The older search screen is reached through Ui.demo and keeps its own search box in the
        // toolbar menu.
        SearchActivity old = Ui.demo("搜索（旧版）");
        MenuItem item = ((Toolbar) old.findViewById(R.id.toolBar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView box = (SearchView) item.getActionView();
        box.setQuery("运球", false);
        Ui.waitFor("the materials found by title", () -> Ui.texts(old.findViewById(R.id.vp)).contains("胯下运球"));
        ((ViewPager) old.findViewById(R.id.vp)).setCurrentItem(1);
        box.setQuery(me.get("nickname").getAsString(), false);
        Ui.waitFor("the user found by nickname", () -> Ui.texts(old.findViewById(R.id.vp)).contains(me.get("nickname").getAsString()));
        // The one user found leaves the rest of the page to the list, as its layout asks.
        ViewGroup page = (ViewGroup) old.getSupportFragmentManager().getFragments().get(1).getView();
        // That page's first child must take the page's full height.
        assertEquals(page.getHeight(), page.getChildAt(0).getHeight());
    }

    /**
     * Creates a new user under the given name, logs it in, and returns the home screen the login
     * opens, setting me on the way.
     */
    private HomePageActivity loginAs(String name) {
        me = Ui.user(name);
        return Ui.launch(Ui.loginAs(me));
    }

    /** Calls the server as the logged-in user; returns the reply's data. */
    private JsonElement call(String action, String... fields) {
        // Appends the token pair after the caller's fields: for ("pictures_id", "7") the array
        // grows from 2 to 4 entries, with "access_token" at index 2 and the token at index 3.
        String[] all = Arrays.copyOf(fields, fields.length + 2);
        all[fields.length] = "access_token";
        all[fields.length + 1] = Ui.token(me);
        return Ui.api(action, all).get("data");
    }

    /**
     * Album detail as seen by me, so is_light reflects this user's own like.
     */
    private JsonObject album(String id) {
        return call("pictures/detail", "pictures_id", id).getAsJsonObject();
    }

    /** The row at the adapter position, scrolled into view (null until it is laid out). */
    private static View row(RecyclerView rv, int position) {
        // A position past the end returns null without scrolling, so a polling condition can wait
        // for rows that have not loaded yet.
        if (rv.getAdapter().getItemCount() <= position) {
            return null;
        }
        rv.scrollToPosition(position);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // Scrolling only requests a layout, so the holder can still be missing, and null tells the
        // caller to poll again.
        return h == null ? null : h.itemView;
    }

    private static String text(View v, int id) {
        // A null row gives null text, so comparisons written as expected.equals(text(...)) stay
        // false without throwing.
        return v == null ? null : ((TextView) v.findViewById(id)).getText().toString();
    }
}
