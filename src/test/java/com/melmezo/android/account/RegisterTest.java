/*
 * Goes from the launcher through login to the sign-up tabs and completes registration as a user
 * would, reading codes from the server's /stub/sms path and picking the avatar through the image
 * picker. Each finished sign-up is then checked over the API: the nickname and avatar are stored,
 * the account exists, and the follow choices made on the suggestions screen are saved. The phone
 * path also checks that a wrong code and an already registered number are refused.
 */
package com.melmezo.android.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.ui.activities.FocusActivity;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.LoginActivity;
import com.melmezo.android.ui.activities.Register2Activity;
import com.melmezo.android.ui.activities.Register3Activity;
import com.melmezo.android.ui.activities.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        String phone = Ui.phone(), nick = "手机" + random.nextInt(100000);
        // Returns only once the code button shows its countdown, so the code is already stored
        // when it is read back.
        Register2Activity r2 = askCode(register2(), phone);
        type(r2, R.id.etCode, Ui.stub("/stub/sms?phone=" + phone + "&type=0"));
        r2.findViewById(R.id.tvNext).performClick();
        Intent focus = register3(Ui.launch(Ui.nextStarted(r2)), nick, "secret1");
        assertEquals(FocusActivity.class.getName(), focus.getComponent().getClassName());
        JsonObject user = Ui.api("user/login", "phone", phone, "password", "secret1").getAsJsonObject("data");
        assertEquals(nick, user.get("nickname").getAsString());
        // The avatar path is fetched from the server; non-empty content shows the picked image was
        // uploaded.
        assertTrue(Ui.stub(user.get("avatar").getAsString()).length() > 0);
    }

    @Test
    public void phoneRegisterRefusesWrongCodeAndTakenPhone() throws Exception {
        String phone = Ui.phone(), taken = Ui.phone();
        Register2Activity r2 = askCode(register2(), phone);
        // Builds a code that cannot be the sent one: the real code plus one, wrapped to six
        // digits, so 123456 becomes 123457 and 999999 becomes 000000.
        type(r2, R.id.etCode, String.format("%06d", (Integer.parseInt(Ui.stub("/stub/sms?phone=" + phone + "&type=0")) + 1) % 1000000));
        r2.findViewById(R.id.tvNext).performClick();
        Ui.waitFor("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(r2).getNextStartedActivity());

        // Registered over the API so the app's existence check sees the number as taken.
        Ui.register(taken, "占用" + random.nextInt(100000), "secret1");
        Register2Activity again = register2();
        type(again, R.id.etPhone, taken);
        again.findViewById(R.id.tvGetCode).performClick();
        Ui.waitFor("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The button keeps its initial label, meaning no countdown started.
        assertEquals("获取验证码", ((TextView) again.findViewById(R.id.tvGetCode)).getText().toString());
    }

    @Test
    public void registerByEmail() throws Exception {
        String email = "u" + random.nextInt(1000000000) + "@mail.example";
        assertEquals(FocusActivity.class.getName(), registerByEmail(email).getComponent().getClassName());
        JsonObject user = Ui.api("user/login", "phone", email, "password", "secret2").getAsJsonObject("data");
        // No nickname was chosen by hand: registerByEmail types the address's local part, and that
        // is what comes back.
        assertEquals(email.substring(0, email.indexOf('@')), user.get("nickname").getAsString());
        // is_exist arrives as the string 1 for a registered address.
        assertEquals("1", Ui.api("user/existCheck", "phone", email).getAsJsonObject("data").get("is_exist").getAsString());
    }

    @Test
    public void followSuggestedUsers() throws Exception {
        String email = "f" + random.nextInt(1000000000) + "@mail.example";
        FocusActivity focus = Ui.launch(registerByEmail(email));
        GridView grid = focus.findViewById(R.id.gridview);
        // Four suggestions are shown; the clicks below index children 1 and 3 of them.
        Ui.waitFor("the suggested users", () -> grid.getChildCount() == 4);
        // Every suggested user starts checked; the user unchecks the second (after checking it again) and the fourth.
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(1).findViewById(R.id.cb).performClick();
        }
        grid.getChildAt(3).findViewById(R.id.cb).performClick();
        focus.findViewById(R.id.btnSure).performClick();
        assertEquals(HomePageActivity.class.getName(), Ui.nextStarted(focus).getComponent().getClassName());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        String token = Ui.api("user/login", "phone", email, "password", "secret2").getAsJsonObject("data").get("access_token").getAsString();
        // The assertion relies on the server listing the suggested users in the grid's order, so
        // the is_focus digits line up with the checkboxes: first and third followed.
        JsonArray vips = Ui.api("user/vipusers", "access_token", token).getAsJsonArray("data");
        StringBuilder focused = new StringBuilder();
        for (JsonElement e : vips) {
            focused.append(e.getAsJsonObject().get("is_focus").getAsInt());
        }
        assertEquals("1010", focused.toString());
    }

    /** Launcher, splash, login screen, its Register button, then "more" to the phone/e-mail tabs. */
    private Register2Activity register2() {
        LoginActivity login = Ui.start();
        // Each screen opens the next by intent, which Ui.launch then starts explicitly, since
        // Robolectric records started intents without running them.
        login.findViewById(R.id.tvRegister).performClick();
        RegisterActivity register = Ui.launch(Ui.nextStarted(login));
        register.findViewById(R.id.tvMore).performClick();
        return Ui.launch(Ui.nextStarted(register));
    }

    /** On the phone tab: types the number, asks for a code and waits for the countdown. */
    private static Register2Activity askCode(Register2Activity r2, String phone) {
        type(r2, R.id.etPhone, phone);
        r2.findViewById(R.id.tvGetCode).performClick();
        // A label ending in s marks the countdown, which the taken-number case shows does not
        // start on a refusal.
        Ui.waitFor("the code sent", () -> ((TextView) r2.findViewById(R.id.tvGetCode)).getText().toString().endsWith("s"));
        return r2;
    }

    private Intent registerByEmail(String email) throws Exception {
        Register2Activity r2 = register2();
        ArrayList<View> tabs = new ArrayList<>();
        // The e-mail tab is found by its visible text and the first match is clicked.
        r2.getWindow().getDecorView().findViewsWithText(tabs, "邮箱注册", View.FIND_VIEWS_WITH_TEXT);
        tabs.get(0).performClick();
        // The next-button lookup below is scoped to the e-mail field's parent so it finds the
        // button on the e-mail tab rather than another view with the same id.
        type(r2, R.id.etEmail, email);
        ((View) r2.findViewById(R.id.etEmail).getParent()).findViewById(R.id.tvNext).performClick();
        // The nickname passed is the address's local part, with password secret2, which the
        // callers later log in with.
        return register3(Ui.launch(Ui.nextStarted(r2)), email.substring(0, email.indexOf('@')), "secret2");
    }

    /** Picks a new image as avatar through the picker, fills in the form, submits, and returns the next screen's intent. */
    private Intent register3(Register3Activity r3, String nick, String password) throws Exception {
        ImageView avatar = r3.findViewById(R.id.ivTakePhoto);
        // Kept by identity: the wait below ends once the ImageView holds any other drawable, i.e.
        // the picked avatar.
        Drawable placeholder = avatar.getDrawable();
        Ui.pickImage(r3, avatar);
        Ui.waitFor("the avatar uploaded", () -> avatar.getDrawable() != placeholder);
        type(r3, R.id.etNickName, nick);
        type(r3, R.id.etPWd, password);
        // A trailing x makes the confirmation differ, and the toast is read at once, so this check
        // runs locally.
        type(r3, R.id.etPWd2, password + "x");
        r3.findViewById(R.id.tvSubmit).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(r3, R.id.etPWd2, password);
        r3.findViewById(R.id.tvSubmit).performClick();
        // Whatever screen the valid submit opens is returned unchecked; callers assert it.
        return Ui.nextStarted(r3);
    }

    /**
     * Replaces the field's text; the id must name an EditText or the cast fails.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
