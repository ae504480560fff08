/*
 * Drives the real login screen reached through the launcher and splash, against accounts created
 * over the API. Outcomes are read from the started intent, the latest toast and the saved
 * preferences: a set-up phone account lands on home, a fresh e-mail account on the follow
 * suggestions, and malformed input or a wrong password leaves the user logged out.
 */
package com.melmezo.android.account;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.ui.activities.AgreementActivity;
import com.melmezo.android.ui.activities.FocusActivity;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.LandingPageActivity;
import com.melmezo.android.ui.activities.LoginActivity;
import com.melmezo.android.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone or e-mail and password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Random random = new Random();

    @Test
    public void leavingTheSplashOpensNothing() {
        // Destroying the splash before its delay ends must cancel the pending jump, so idling the
        // full 4 s afterwards starts nothing.
        LandingPageActivity splash = Robolectric.buildActivity(LandingPageActivity.class, Ui.launcher("LandingPageActivity"))
                .setup().pause().stop().destroy().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loginWithPhoneOpensHome() throws Exception {
        // Ui.user already confirmed the follow suggestions, which is why this login goes straight
        // to home.
        JsonObject user = Ui.user("登录");
        String phone = user.get("phone").getAsString();
        LoginActivity login = Ui.start();
        Ui.logIn(login, phone, "123456");
        Intent next = Ui.nextStarted(login);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        PrefUtil pref = PrefUtil.getInstance(login.getApplicationContext());
        assertTrue(pref.isLogin());
        assertEquals(user.get("user_id").getAsString(), pref.getToken().user_id);
        assertEquals(phone, pref.getUserAccount());
    }

    @Test
    public void firstLoginWithEmailOpensFocus() throws Exception {
        String email = "u" + Ui.phone() + "@mail.example";
        // Registered without that confirmation, so the first login shows the follow suggestions
        // instead.
        Ui.register(email, "登录" + random.nextInt(1000000), "123456");
        LoginActivity login = Ui.start();
        Ui.logIn(login, email, "123456");
        assertEquals(FocusActivity.class.getName(), Ui.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void badInputOrWrongPasswordDoesNotLogIn() throws Exception {
        String phone = Ui.phone();
        Ui.register(phone, "登录" + random.nextInt(1000000), "123456");
        LoginActivity login = Ui.start();
        View loading = login.findViewById(R.id.pbLoading);

        // Both refusals are read right away and the spinner stays hidden, so these checks run
        // before any request: seven digits is neither phone nor e-mail, and a five-character
        // password is refused.
        Ui.logIn(login, "1380013", "123456");
        assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShown());
        Ui.logIn(login, phone, "12345");
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShown());

        Ui.logIn(login, phone, "654321");
        // A well-formed wrong password does reach the server, so the test waits for its reply
        // toast.
        Ui.waitFor("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(PrefUtil.getInstance(login.getApplicationContext()).isLogin());

        // The agreement link still works from the same screen after the failures.
        login.findViewById(R.id.tvUserAgreement).performClick();
        assertEquals(AgreementActivity.class, Ui.launch(Ui.nextStarted(login)).getClass());
    }
}
