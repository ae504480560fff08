package com.melmezo.android.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.ui.activities.AgreementActivity;
import com.melmezo.android.ui.activities.FocusActivity;
import com.melmezo.android.ui.activities.HomePageActivity;
import com.melmezo.android.ui.activities.LoginActivity;
import com.melmezo.android.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J06: log in with phone or e-mail and password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static String phone() {
        return "13" + (100000000 + new Random().nextInt(900000000));
    }

    /** Registers an account over the server's API (phone: with the SMS code it sent) and returns the reply's data. */
    static JsonObject register(String account) {
        String code = "";
        if (!account.contains("@")) {
            Ui.api("sms/send", "phone", account, "type", "0");
            code = HttpClient.postHttpWithSK("http://app.example/stub/sms?type=0&phone=" + account, null, null).response;
        }
        return Ui.api("user/register", "phone", account, "nickname", "登录" + new Random().nextInt(1000000),
                "password", "123456", "verify_code", code, "sex", "0").getAsJsonObject("data");
    }

    static void logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.etPhone)).setText(account);
        ((EditText) login.findViewById(R.id.etPWd)).setText(password);
        login.findViewById(R.id.tvLogin).performClick();
    }

    @Test
    public void loginWithPhoneOpensHome() {
        String phone = phone();
        JsonObject user = register(phone);
        Ui.api("user/confirmFocus", "user_ids", "", "access_token", user.get("access_token").getAsString());
        LoginActivity login = Ui.start();
        logIn(login, phone, "123456");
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
    public void firstLoginWithEmailOpensFocus() {
        String email = "u" + phone() + "@mail.example";
        register(email);
        LoginActivity login = Ui.start();
        logIn(login, email, "123456");
        assertEquals(FocusActivity.class.getName(), Ui.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void badInputOrWrongPasswordDoesNotLogIn() {
        String phone = phone();
        register(phone);
        LoginActivity login = Ui.start();
        View loading = login.findViewById(R.id.pbLoading);

        logIn(login, "1380013", "123456");
        assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShown());
        logIn(login, phone, "12345");
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShown());

        logIn(login, phone, "654321");
        Ui.waitFor("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(PrefUtil.getInstance(login.getApplicationContext()).isLogin());

        login.findViewById(R.id.tvUserAgreement).performClick();
        assertEquals(AgreementActivity.class, Ui.launch(Ui.nextStarted(login)).getClass());
    }
}
