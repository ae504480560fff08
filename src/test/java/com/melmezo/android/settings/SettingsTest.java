/*
 * Robolectric tests of the settings area against a live backend: clearing the cache and logging
 * out, changing password and phone, sending feedback with a picture, and the two contribution
 * forms. Each test logs in a fresh account through loginAs, which also records that account's
 * phone in a field for later login checks. Screens are reached by clicking through the home
 * screen, then filled with fill or savePassword and submitted. Results are checked in toasts, in
 * the stored preferences, by direct calls to the user API, and through the stub's submissions
 * record, which requestCode and submissions read by phone, kind and token.
 */
package com.melmezo.android.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.ui.activities.FeedBackActivity;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.LoginActivity;
import com.melmezo.android.ui.activities.ModPasswordActivity;
import com.melmezo.android.ui.activities.ModPhoneActivity;
import com.melmezo.android.ui.activities.SettingActivity;
import com.melmezo.android.ui.activities.TestActivity;
import com.melmezo.android.ui.fragments.IHaveThingsFragmemt;
import com.melmezo.android.ui.fragments.TuiJianMineFragmemt;
import com.melmezo.android.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings area: settings and account security, feedback, 投稿. Medals and live are in medals/MedalsTest and live/LiveTest. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by loginAs; JUnit builds a new instance for every test method, so each test sees only
     * its own account's phone.
     */
    private String phone;

    @Test
    public void clearCacheThenLogOut() throws Exception {
        HomePageActivity home = loginAs();
        String token = Ui.token(home);
        File junk = new File(home.getCacheDir(), "junk"); // Glide's images are cached there too
        // Writes 5 * 1024 = 5120 bytes, enough for the cache size shown in settings to be at least
        // 5.
        Files.write(junk.toPath(), new byte[5 * 1024]);
        SettingActivity set = settings(home);
        TextView size = set.findViewById(R.id.tvCache);
        // The cache label ends in "kb"; removing that suffix leaves an integer that must be 5 or
        // more.
        assertTrue(size.getText().toString(), Integer.parseInt(size.getText().toString().replace("kb", "")) >= 5);
        set.findViewById(R.id.llChear).performClick();
        // Clearing asks for confirmation first, and the dialog's positive button does the work.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0kb", size.getText().toString());
        assertFalse(junk.exists());

        // Logging out starts the login screen and finishes both settings and home.
        set.findViewById(R.id.tvLogOut).performClick();
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(set).getComponent().getClassName());
        assertTrue(set.isFinishing());
        assertTrue(home.isFinishing());
        assertFalse(PrefUtil.getInstance(set.getApplicationContext()).isLogin());
        // The old token now gets status 3 from getUnreadCount, where a live token gets 1 as in
        // changePasswordFromSettings.
        assertEquals(3, Ui.api("user/getUnreadCount", "access_token", token).get("status").getAsInt());
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        HomePageActivity home = loginAs();
        SettingActivity set = settings(home);
        set.findViewById(R.id.tvSecurity).performClick();
        ModPasswordActivity mod = Ui.launch(Ui.nextStarted(set));
        // Accounts are created with the password 123456, which the login checks below also rely
        // on.
        savePassword(mod, "123456", "654321", "654321");
        Ui.waitFor("the change", mod::isFinishing);
        assertEquals(mod.getString(R.string.toast_mod_pwd_success), ShadowToast.getTextOfLatestToast());
        // The session token still gets status 1 after the change.
        assertEquals(1, Ui.api("user/getUnreadCount", "access_token", Ui.token(mod)).get("status").getAsInt());
        // The new password logs in and the old one is refused with a wrong-password message.
        assertEquals(1, Ui.api("user/login", "phone", phone, "password", "654321").get("status").getAsInt());
        assertEquals("密码错误", Ui.api("user/login", "phone", phone, "password", "123456").get("msg").getAsString());
    }

    @Test
    public void passwordRulesAndWrongOldPassword() throws Exception {
        HomePageActivity home = loginAs();
        ModPasswordActivity mod = Ui.launch(new Intent(home, ModPasswordActivity.class));
        // A five-character new password fails the length check before the others.
        savePassword(mod, "123456", "12345", "12345");
        assertEquals(mod.getString(R.string.vaild_password_error2), ShadowToast.getTextOfLatestToast());
        savePassword(mod, "123456", "123456", "123456");
        assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
        // Passwords that differ only in the confirmation fail the confirm check.
        savePassword(mod, "123456", "654321", "654322");
        assertEquals(mod.getString(R.string.vaild_confirm_error), ShadowToast.getTextOfLatestToast());
        // Only a wrong old password reaches the server, so this refusal is awaited instead of read
        // at once.
        savePassword(mod, "111111", "654321", "654321");
        Ui.waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mod.isFinishing());
        // After every refusal the original password still logs in.
        assertEquals(1, Ui.api("user/login", "phone", phone, "password", "123456").get("status").getAsInt());
    }

    @Test
    public void changePhone() throws Exception {
        loginAs();
        ModPhoneActivity mod = Ui.demo("修改手机号");
        String next = Ui.phone();
        String code = requestCode(mod, next);
        ((EditText) mod.findViewById(R.id.etCode)).setText(code);
        mod.findViewById(R.id.tvConfirm).performClick();
        Ui.waitFor("the change", mod::isFinishing);
        assertEquals(mod.getString(R.string.toast_mod_phone_success), ShadowToast.getTextOfLatestToast());
        // After the change the stored account is the new phone, the new phone logs in with the
        // same password, and the old one is no longer registered.
        assertEquals(next, PrefUtil.getInstance(mod.getApplicationContext()).getUserAccount());
        assertEquals(1, Ui.api("user/login", "phone", next, "password", "123456").get("status").getAsInt());
        assertEquals("该账号未注册", Ui.api("user/login", "phone", phone, "password", "123456").get("msg").getAsString());
    }

    @Test
    public void phoneChangeRefusals() throws Exception {
        loginAs();
        String mine = phone;
        ModPhoneActivity mod = Ui.demo("修改手机号");
        ((EditText) mod.findViewById(R.id.etNewPhone)).setText("1380013800");
        mod.findViewById(R.id.tvGetCode).performClick();
        assertEquals(mod.getString(R.string.vaild_phone_error), ShadowToast.getTextOfLatestToast());
        ((EditText) mod.findViewById(R.id.etNewPhone)).setText(mine);
        mod.findViewById(R.id.tvGetCode).performClick();
        Ui.waitFor("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        String next = Ui.phone();
        String code = requestCode(mod, next);
        ((EditText) mod.findViewById(R.id.etCode)).setText(code.equals("000000") ? "000001" : "000000");
        mod.findViewById(R.id.tvConfirm).performClick();
        Ui.waitFor("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code keeps the screen open and leaves the stored phone and login unchanged.
        assertFalse(mod.isFinishing());
        assertEquals(mine, PrefUtil.getInstance(mod.getApplicationContext()).getUserAccount());
        assertEquals(1, Ui.api("user/login", "phone", mine, "password", "123456").get("status").getAsInt());
    }

    @Test
    public void feedbackWithAPicture() throws Exception {
        HomePageActivity home = loginAs();
        SettingActivity set = settings(home);
        set.findViewById(R.id.tvFeedBack).performClick();
        FeedBackActivity fb = Ui.launch(Ui.nextStarted(set));
        ((EditText) fb.findViewById(R.id.etFeedBack)).setText("播放页偶尔卡顿");
        ((EditText) fb.findViewById(R.id.etPhone)).setText("1380013800");
        assertTrue(shadowOf(fb).clickMenuItem(R.id.action_send));
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) fb.findViewById(R.id.etPhone)).setText(phone);
        ImageView picture = fb.findViewById(R.id.ivAddPic);
        Drawable add = picture.getDrawable();
        Ui.pickImage(fb, picture);
        // The picture counts as picked only once the view's drawable is non-null and differs from
        // the add icon captured before picking.
        Ui.waitFor("the picked picture", () -> picture.getDrawable() != null && picture.getDrawable() != add);
        assertTrue(shadowOf(fb).clickMenuItem(R.id.action_send));
        Ui.waitFor("the feedback", fb::isFinishing);
        assertEquals(fb.getString(R.string.toast_feed_back_success), ShadowToast.getTextOfLatestToast());
        JsonArray sent = submissions(fb, "feedback");
        assertEquals(1, sent.size());
        JsonObject f = sent.get(0).getAsJsonObject();
        assertEquals("播放页偶尔卡顿", f.get("feedback_content").getAsString());
        assertEquals(phone, f.get("feedback_phone").getAsString());
        try (InputStream in = new URL("http://127.0.0.1" + f.get("feedback_picture").getAsString()).openStream()) {
            assertArrayEquals(Ui.PNG, in.readAllBytes());
        }
    }

    @Test
    public void contributeFromMine() throws Exception {
        HomePageActivity home = loginAs();
        TestActivity t = contribute(home);
        // Both contribution tabs must be present among the tab strip's texts.
        assertTrue(Ui.texts(t.findViewById(R.id.sliding_tabs)).containsAll(Arrays.asList("推荐我", "我有料")));
        View self = page(t, TuiJianMineFragmemt.class);
        // The recommend-yourself page needs name, email, video URL and story; all four are filled
        // with valid values.
        fill(self, R.id.etName, "张三", R.id.etEmail, "zs@mail.example", R.id.etVideoUrl, "http://v.example/1.mp4", R.id.etContent, "控球后卫，练球五年");
        self.findViewById(R.id.btnSend).performClick();
        Ui.waitFor("the submission", t::isFinishing);
        assertEquals("投稿成功，等待审核！", ShadowToast.getTextOfLatestToast());
        JsonObject s = submissions(t, "recommenMyself").get(0).getAsJsonObject();
        // Joining the four stored fields into one list string checks them all in a single
        // assertion.
        assertEquals("[张三, zs@mail.example, http://v.example/1.mp4, 控球后卫，练球五年]", Arrays.asList(s.get("true_name").getAsString(),
                s.get("email").getAsString(), s.get("video_info").getAsString(), s.get("story").getAsString()).toString());

        // The first form finished its screen, so a new one is opened for the second form.
        t = contribute(home);
        // The second page is selected by tapping its tab label before its fragment view is looked
        // up.
        Ui.shown(t.findViewById(R.id.sliding_tabs), "我有料").performClick();
        View thing = page(t, IHaveThingsFragmemt.class);
        fill(thing, R.id.etUrl, "https://v.example/dunk.mp4", R.id.etContent, "教学很清楚");
        thing.findViewById(R.id.btnSend).performClick();
        Ui.waitFor("the recommendation", t::isFinishing);
        assertEquals("推荐成功，等待审核！", ShadowToast.getTextOfLatestToast());
        JsonObject m = submissions(t, "recommendMaterial").get(0).getAsJsonObject();
        assertEquals("https://v.example/dunk.mp4", m.get("video_info").getAsString());
        assertEquals("教学很清楚", m.get("reason").getAsString());
    }

    @Test
    public void contributeChecksItsFields() throws Exception {
        HomePageActivity home = loginAs();
        TestActivity t = contribute(home);
        View self = page(t, TuiJianMineFragmemt.class), thing = page(t, IHaveThingsFragmemt.class);
        // Empty URL and story make the form incomplete, which is reported before the email check.
        fill(self, R.id.etName, "李四", R.id.etEmail, "ls@mail.example", R.id.etVideoUrl, "", R.id.etContent, "");
        self.findViewById(R.id.btnSend).performClick();
        assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
        // fill changes only the fields it is given, so the URL stays empty from the step above
        // while the email loses its @.
        fill(self, R.id.etEmail, "ls.mail.example", R.id.etContent, "得分后卫");
        self.findViewById(R.id.btnSend).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // A URL without a scheme fails the address check.
        fill(self, R.id.etEmail, "ls@mail.example", R.id.etVideoUrl, "v.example/1.mp4");
        self.findViewById(R.id.btnSend).performClick();
        assertEquals("地址格式不正确", ShadowToast.getTextOfLatestToast());
        // The second page also rejects a URL whose scheme is not http or https.
        fill(thing, R.id.etUrl, "ftp://v.example/1.mp4", R.id.etContent, "好");
        thing.findViewById(R.id.btnSend).performClick();
        assertEquals("地址格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
        // None of the refused forms created a submission of either kind.
        assertEquals(0, submissions(t, "recommenMyself").size() + submissions(t, "recommendMaterial").size());
    }

    private HomePageActivity loginAs() {
        JsonObject me = Ui.user("设置");
        // The phone is kept so tests can log in with it or reuse it after the account's settings
        // change.
        phone = me.get("phone").getAsString();
        return Ui.launch(Ui.loginAs(me));
    }

    private static SettingActivity settings(HomePageActivity home) {
        home.findViewById(R.id.rbMine).performClick();
        // clickMenuItem must return true, meaning the settings item was there and handled once the
        // Me tab was selected.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_setting));
        return Ui.launch(Ui.nextStarted(home));
    }

    private static TestActivity contribute(HomePageActivity home) {
        home.findViewById(R.id.rbMine).performClick();
        // The contribute entry appears only after the Me tab's views are built, so it is polled
        // before being clicked.
        Ui.waitFor("the me tab", () -> home.findViewById(R.id.tvTouGao) != null);
        home.findViewById(R.id.tvTouGao).performClick();
        return Ui.launch(Ui.nextStarted(home));
    }

    private static View page(TestActivity t, Class<?> type) {
        View[] v = new View[1];
        // Scans every fragment each time and keeps the view of the last one of the given type; the
        // wait ends once such a view exists.
        Ui.waitFor("the page " + type.getSimpleName(), () -> {
            for (Fragment f : t.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    v[0] = f.getView();
                }
            }
            return v[0] != null;
        });
        return v[0];
    }

    private static void fill(View root, Object... idText) {
        // Arguments come in pairs of view id and text; an odd count throws
        // ArrayIndexOutOfBoundsException and a wrongly typed pair throws ClassCastException.
        for (int i = 0; i < idText.length; i += 2) {
            ((EditText) root.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    private static void savePassword(ModPasswordActivity mod, String old, String pwd, String confirm) {
        fill(mod.getWindow().getDecorView(), R.id.etOldPWd, old, R.id.etNewPWd, pwd, R.id.etConfirmPWd, confirm);
        assertTrue(shadowOf(mod).clickMenuItem(R.id.action_save));
    }

    /** Asks for a code for the new phone from the screen, waits for the countdown and returns the code the server sent. */
    private static String requestCode(ModPhoneActivity mod, String next) throws Exception {
        ((EditText) mod.findViewById(R.id.etNewPhone)).setText(next);
        TextView getCode = mod.findViewById(R.id.tvGetCode);
        getCode.performClick();
        // The button text ends in "s" while the countdown runs, which shows the request was
        // accepted.
        Ui.waitFor("the code countdown", () -> getCode.getText().toString().endsWith("s"));
        assertEquals(mod.getString(R.string.toast_get_verify_code_success), ShadowToast.getTextOfLatestToast());
        // The code is read from the stub's SMS record for this phone with type 2.
        return Ui.stub("/stub/sms?phone=" + next + "&type=2");
    }

    private static JsonArray submissions(Activity a, String kind) {
        // Submissions are looked up by kind and by the screen's own token, so only this account's
        // entries are counted.
        return Ui.stubJson("/stub/submissions?kind=" + kind + "&access_token=" + Ui.token(a)).getAsJsonArray();
    }
}
