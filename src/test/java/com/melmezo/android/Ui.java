package com.melmezo.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.utils.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: wait on the main looper, follow started activities, read what the screen shows, ask the server stand-in. */
public final class Ui {
    /** A 1x1 PNG image. */
    public static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final Random RANDOM = new Random();

    private Ui() {
    }

    /** Runs the main looper (and lets background tasks finish) until the condition holds, at most 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one, and returns that intent. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity the intent names, as the system would, and returns it resumed and visible. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent the launcher sends to the app's launcher entry of that activity class (LandingPageActivity or DemosActivity). */
    public static Intent launcher(String simpleName) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (entry.activityInfo.name.endsWith("." + simpleName)) {
                return main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            }
        }
        throw new AssertionError("no launcher entry " + simpleName);
    }

    /** Opens the launcher's 全部页面 entry (DemosActivity), scrolls to the row with the label, taps it and returns the screen it opens. */
    public static <T extends Activity> T demo(String label) {
        Activity demos = launch(launcher("DemosActivity"));
        RecyclerView rv = demos.findViewById(R.id.rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i); // rows past the screen are not laid out until scrolled to
            shadowOf(Looper.getMainLooper()).idle();
            View row = rv.getLayoutManager().findViewByPosition(i);
            if (label.equals(((TextView) row).getText().toString())) {
                row.performClick();
                return launch(nextStarted(demos));
            }
        }
        throw new AssertionError("no row " + label + " in " + texts(rv));
    }

    /** Starts the app as the launcher does, lets the 4-second splash run out and returns the screen it opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start() {
        Activity splash = launch(launcher("LandingPageActivity"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return (T) launch(nextStarted(splash));
    }

    /** Posts the fields (name, value, ...) to the server's api/<action> as the app does; returns the reply {status, msg, data}. */
    public static JsonObject api(String action, String... fields) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        String reply = HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/" + action, params, null).response;
        return new JsonParser().parse(reply).getAsJsonObject();
    }

    /** GETs the path from the server stand-in (e.g. /stub/sms?phone=...&type=0) and returns the reply's text. */
    public static String stub(String path) {
        try (InputStream in = new URL("http://127.0.0.1" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /** The same for a stub request that replies in JSON (e.g. /stub/posts?user_id=...). */
    public static JsonElement stubJson(String path) {
        return new JsonParser().parse(stub(path));
    }

    /** A new phone number: "13" and 9 random digits. */
    public static String phone() {
        return "13" + (100000000 + RANDOM.nextInt(900000000));
    }

    /** Registers an account with the seed's avatar over the API (a phone with the SMS code the server sent it, an e-mail without); returns the reply's data and the account as "phone". */
    public static JsonObject register(String account, String nickname, String password) {
        String code = "";
        if (!account.contains("@")) {
            api("sms/send", "phone", account, "type", "0");
            code = stub("/stub/sms?phone=" + account + "&type=0");
        }
        JsonObject r = api("user/register", "phone", account, "nickname", nickname, "password", password, "verify_code", code,
                "avatar", "/application/avatar/li.jpg");
        assertEquals(r.toString(), 1, r.get("status").getAsInt());
        r.getAsJsonObject("data").addProperty("phone", account);
        return r.getAsJsonObject("data");
    }

    /** A new phone account (password 123456) named the prefix and nine digits, past the first-run follow suggestions; returns its data. */
    public static JsonObject user(String prefix) {
        String phone = phone();
        JsonObject u = register(phone, prefix + phone.substring(2), "123456");
        api("user/confirmFocus", "access_token", token(u));
        return u;
    }

    /** Types the account and password into the login screen and taps its login button. */
    public static void logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.etPhone)).setText(account);
        ((EditText) login.findViewById(R.id.etPWd)).setText(password);
        login.findViewById(R.id.tvLogin).performClick();
    }

    /** Logs the account (password 123456) in through the login screen from the app's start, puts the app's token in it, and returns the intent of the screen that opens. */
    public static Intent loginAs(JsonObject u) {
        Activity login = start();
        logIn(login, u.get("phone").getAsString(), "123456");
        Intent next = nextStarted(login);
        u.addProperty("access_token", token(login));
        return next;
    }

    public static String nickname(JsonObject u) {
        return u.get("nickname").getAsString();
    }

    public static String token(JsonObject u) {
        return u.get("access_token").getAsString();
    }

    /** The token the app holds. */
    public static String token(Context context) {
        return PrefUtil.getInstance(context).getToken().access_token;
    }

    /** Posts a clip of the seed's as the user over the API; returns its id. */
    public static String post(JsonObject u, String message) {
        return api("video_article/create", "video_url", "/application/ugc/1.mp4", "image_url", "/application/ugc/1.jpg",
                "message", message, "access_token", token(u)).getAsJsonObject("data").get("video_article_id").getAsString();
    }

    /** Puts a new PNG in external storage, clicks the view that opens the image picker, picks that image and hands the result back; returns the picker. */
    public static Activity pickImage(Activity from, View opener) throws IOException {
        File png = new File(Environment.getExternalStorageDirectory(), "DCIM/pick" + RANDOM.nextInt(Integer.MAX_VALUE) + ".png");
        png.getParentFile().mkdirs();
        Files.write(png.toPath(), PNG);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        opener.performClick();
        Intent pick = nextStarted(from);
        Activity picker = launch(pick);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(root.getChildCount() - 1);
        for (int i = 0; i < list.getCount(); i++) {
            if (png.getAbsolutePath().equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        shadowOf(from).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** Clicks the view that opens the @ picker, taps the one followed user it lists and hands the result back. */
    public static void pickAt(Activity from, View opener) {
        opener.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
        Activity at = launch(pick.intent);
        ListView follows = at.findViewById(R.id.listview_all_city);
        waitFor("the followed user", () -> follows.getCount() == 1);
        follows.getChildAt(0).performClick();
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(at).getResultIntent());
    }

    /** The texts of the shown TextViews (buttons and fields included) under the view, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String s = tv.getText().length() > 0 ? tv.getText().toString() : String.valueOf(tv.getHint() == null ? "" : tv.getHint());
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The list of the pull-to-refresh view (R.id.prv) under the view. */
    public static RecyclerView list(View root) {
        return ((PullToRefreshRecyclerView) root.findViewById(R.id.prv)).getRefreshableView();
    }

    public static RecyclerView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    /** The shown TextView under v whose text is the given one, or null. */
    public static TextView shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = shown(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Draws the activity's window into target/screens/name.png. */
    public static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
