package com.melmezo.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmezo.android.ui.activities.FocusActivity;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.LoginActivity;
import com.melmezo.android.ui.activities.Register2Activity;
import com.melmezo.android.ui.activities.Register3Activity;
import com.melmezo.android.ui.activities.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up from the app's start: by phone (with its refusals), by e-mail, then following suggested users. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final Random random = new Random();

    @Test
    public void registerByPhone() throws Exception {
        String phone = newPhone(), nick = "手机" + random.nextInt(100000);
        Register2Activity r2 = askCode(register2(), phone);
        type(r2, R.id.etCode, get("/stub/sms?phone=" + phone + "&type=0"));
        r2.findViewById(R.id.tvNext).performClick();
        Intent focus = register3(Ui.launch(Ui.nextStarted(r2)), nick, "secret1");
        assertEquals(FocusActivity.class.getName(), focus.getComponent().getClassName());
        JsonObject user = api("user/login", "phone", phone, "password", "secret1").getAsJsonObject("data");
        assertEquals(nick, user.get("nickname").getAsString());
        assertTrue(get(user.get("avatar").getAsString()).length() > 0);
    }

    @Test
    public void phoneRegisterRefusesWrongCodeAndTakenPhone() throws Exception {
        String phone = newPhone(), taken = newPhone();
        Register2Activity r2 = askCode(register2(), phone);
        type(r2, R.id.etCode, String.format("%06d", (Integer.parseInt(get("/stub/sms?phone=" + phone + "&type=0")) + 1) % 1000000));
        r2.findViewById(R.id.tvNext).performClick();
        Ui.waitFor("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(r2).getNextStartedActivity());

        api("sms/send", "phone", taken, "type", "0");
        api("user/register", "phone", taken, "nickname", "占用" + random.nextInt(100000), "password", "secret1",
                "verify_code", get("/stub/sms?phone=" + taken + "&type=0"));
        Register2Activity again = register2();
        type(again, R.id.etPhone, taken);
        again.findViewById(R.id.tvGetCode).performClick();
        Ui.waitFor("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", ((TextView) again.findViewById(R.id.tvGetCode)).getText().toString());
    }

    @Test
    public void registerByEmail() throws Exception {
        String email = "u" + random.nextInt(1000000000) + "@mail.example";
        assertEquals(FocusActivity.class.getName(), registerByEmail(email).getComponent().getClassName());
        JsonObject user = api("user/login", "phone", email, "password", "secret2").getAsJsonObject("data");
        assertEquals(email.substring(0, email.indexOf('@')), user.get("nickname").getAsString());
        assertEquals("1", api("user/existCheck", "phone", email).getAsJsonObject("data").get("is_exist").getAsString());
    }

    @Test
    public void followSuggestedUsers() throws Exception {
        String email = "f" + random.nextInt(1000000000) + "@mail.example";
        FocusActivity focus = Ui.launch(registerByEmail(email));
        GridView grid = focus.findViewById(R.id.gridview);
        Ui.waitFor("the suggested users", () -> grid.getChildCount() == 4);
        // Every suggested user starts checked; the user unchecks the second and the fourth.
        grid.getChildAt(1).findViewById(R.id.cb).performClick();
        grid.getChildAt(3).findViewById(R.id.cb).performClick();
        focus.findViewById(R.id.btnSure).performClick();
        assertEquals(HomePageActivity.class.getName(), Ui.nextStarted(focus).getComponent().getClassName());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        String token = api("user/login", "phone", email, "password", "secret2").getAsJsonObject("data").get("access_token").getAsString();
        JsonArray vips = api("user/vipusers", "access_token", token).getAsJsonArray("data");
        StringBuilder focused = new StringBuilder();
        for (JsonElement e : vips) {
            focused.append(e.getAsJsonObject().get("is_focus").getAsInt());
        }
        assertEquals("1010", focused.toString());
    }

    /** Launcher, splash, login screen, its Register button, then "more" to the phone/e-mail tabs. */
    private Register2Activity register2() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Ui.launch(main.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.getComponentName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        LoginActivity login = Ui.launch(Ui.nextStarted(splash));
        login.findViewById(R.id.tvRegister).performClick();
        RegisterActivity register = Ui.launch(Ui.nextStarted(login));
        register.findViewById(R.id.tvMore).performClick();
        return Ui.launch(Ui.nextStarted(register));
    }

    private String newPhone() {
        return "13" + (100000000 + random.nextInt(900000000));
    }

    /** On the phone tab: types the number, asks for a code and waits for the countdown. */
    private static Register2Activity askCode(Register2Activity r2, String phone) {
        type(r2, R.id.etPhone, phone);
        r2.findViewById(R.id.tvGetCode).performClick();
        Ui.waitFor("the code sent", () -> ((TextView) r2.findViewById(R.id.tvGetCode)).getText().toString().endsWith("s"));
        return r2;
    }

    private Intent registerByEmail(String email) throws Exception {
        Register2Activity r2 = register2();
        ArrayList<View> tabs = new ArrayList<>();
        r2.getWindow().getDecorView().findViewsWithText(tabs, "邮箱注册", View.FIND_VIEWS_WITH_TEXT);
        tabs.get(0).performClick();
        type(r2, R.id.etEmail, email);
        ((View) r2.findViewById(R.id.etEmail).getParent()).findViewById(R.id.tvNext).performClick();
        return register3(Ui.launch(Ui.nextStarted(r2)), email.substring(0, email.indexOf('@')), "secret2");
    }

    /** Picks a new image as avatar through the picker, fills in the form, submits, and returns the next screen's intent. */
    private Intent register3(Register3Activity r3, String nick, String password) throws Exception {
        File png = new File(Environment.getExternalStorageDirectory(), "avatar" + random.nextInt(1000000) + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        r3.findViewById(R.id.ivTakePhoto).performClick();
        Intent pick = Ui.nextStarted(r3);
        Activity picker = Ui.launch(pick);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(root.getChildCount() - 1);
        for (int i = 0; i < list.getCount(); i++) {
            if (png.getAbsolutePath().equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        ImageView avatar = r3.findViewById(R.id.ivTakePhoto);
        Drawable placeholder = avatar.getDrawable();
        shadowOf(r3).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Ui.waitFor("the avatar uploaded", () -> avatar.getDrawable() != placeholder);
        type(r3, R.id.etNickName, nick);
        type(r3, R.id.etPWd, password);
        type(r3, R.id.etPWd2, password);
        r3.findViewById(R.id.tvSubmit).performClick();
        return Ui.nextStarted(r3);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private static JsonObject api(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/index.php/v3/api/" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
