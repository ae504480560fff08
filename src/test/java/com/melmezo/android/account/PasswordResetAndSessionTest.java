/*
 * Walks the forgot-password flow from the login screen: by phone through a code screen and a
 * new-password screen, then by e-mail from the same chooser, checking the result with logins over
 * the API and the server's reset count. A second test lets a login over the API replace the app's
 * session, then checks the kick-out, the not-logged-in dialog on a fresh screen, and the toast a
 * failed connection gives.
 */
package com.melmezo.android.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.activities.BaseActivity;
import com.melmezo.android.ui.activities.FocusActivity;
import com.melmezo.android.ui.activities.LoginActivity;
import com.melmezo.android.ui.activities.SettingActivity;
import com.melmezo.android.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Resetting the password by phone and by e-mail; session expiry, not logged in, network failure. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetAndSessionTest {
    private final Random random = new Random();

    @Test
    public void resetByPhoneThenByEmail() throws Exception {
        String phone = Ui.phone();
        // A fresh number with a known old password, so both old and new can be tried afterwards.
        Ui.register(phone, "u" + random.nextInt(1000000000), "oldpass1");
        Activity login = Ui.start();
        assertEquals(LoginActivity.class, login.getClass());
        login.findViewById(R.id.tvForget).performClick();
        Activity forget = Ui.launch(Ui.nextStarted(login));
        forget.findViewById(R.id.tvPhone).performClick();
        Activity code = Ui.launch(Ui.nextStarted(forget));
        ((EditText) code.findViewById(R.id.etPhone)).setText(Ui.phone());
        TextView getCode = code.findViewById(R.id.tvGetCode);
        // The number typed is random and so unregistered, which the server refuses with the
        // not-registered toast.
        getCode.performClick();
        Ui.waitFor("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) code.findViewById(R.id.etPhone)).setText(phone);
        getCode.performClick();
        // The button text turning into a countdown ending in s is the sign the code was sent.
        Ui.waitFor("the code countdown", () -> getCode.getText().toString().endsWith("s"));
        ((EditText) code.findViewById(R.id.etCode)).setText(Ui.stub("/stub/sms?phone=" + phone + "&type=1"));
        // The code typed above comes from type 1, the reset kind, unlike type 0 used in sign-up.
        code.findViewById(R.id.tvConfirm).performClick();
        Activity reset = Ui.launch(Ui.nextStarted(code));
        ((EditText) reset.findViewById(R.id.etPWD)).setText("new2");
        ((EditText) reset.findViewById(R.id.etConfirmPWd)).setText("new2");
        reset.findViewById(R.id.tvConfirm).performClick();
        // Four characters fail the password rule, and the toast is read at once, so the check runs
        // without a server call.
        assertEquals(reset.getString(R.string.vaild_password_error), ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.etPWD)).setText("newpass2");
        ((EditText) reset.findViewById(R.id.etConfirmPWd)).setText("newpass2");
        reset.findViewById(R.id.tvConfirm).performClick();
        // Waits for the screen to close after the request, then reads its success toast.
        Ui.waitFor("the reset", reset::isFinishing);
        assertEquals(reset.getString(R.string.toast_mod_pwd_success), ShadowToast.getTextOfLatestToast());
        // Status 1 is a successful login and 0 a refused one, so the password was replaced rather
        // than added.
        assertEquals(1, Ui.api("user/login", "phone", phone, "password", "newpass2").get("status").getAsInt());
        assertEquals(0, Ui.api("user/login", "phone", phone, "password", "oldpass1").get("status").getAsInt());

        String email = "r" + Ui.phone() + "@mail.example";
        Ui.register(email, "r" + random.nextInt(1000000000), "oldpass1");
        // The chooser is still open behind the finished screens, so the e-mail path starts from it
        // directly.
        forget.findViewById(R.id.tvEmail).performClick();
        Activity byMail = Ui.launch(Ui.nextStarted(forget));
        ((EditText) byMail.findViewById(R.id.etEmail)).setText(email);
        byMail.findViewById(R.id.tvConfirm).performClick();
        Ui.waitFor("the e-mail request", byMail::isFinishing);
        assertEquals(byMail.getString(R.string.toast_post_email_success), ShadowToast.getTextOfLatestToast());
        // The reset-mail count for that address shows exactly one request was made.
        assertEquals("1", Ui.stub("/stub/resets?phone=" + email));
    }

    @Test
    public void loginElsewhereKicksOutAndRequestsWithoutLoginAskToLogIn() throws Exception {
        String phone = Ui.phone();
        Ui.register(phone, "u" + random.nextInt(1000000000), "secret1");
        LoginActivity login = Ui.start();
        assertEquals(LoginActivity.class, login.getClass());
        Ui.logIn(login, phone, "secret1");
        Activity focus = Ui.launch(Ui.nextStarted(login));
        assertEquals(FocusActivity.class, focus.getClass());
        GridView grid = focus.findViewById(R.id.gridview);
        Ui.waitFor("the suggested users", () -> grid.getAdapter().getCount() > 0);

        // Logging in again over the API gives the account a new session, leaving the app holding a
        // stale token.
        Ui.api("user/login", "phone", phone, "password", "secret1");
        // The confirm button's request is answered as a kick-out: back to login with the relog
        // toast and the saved token cleared.
        focus.findViewById(R.id.btnSure).performClick();
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(focus).getComponent().getClassName());
        assertEquals(focus.getString(R.string.you_have_been_kick_out_please_relog), ShadowToast.getTextOfLatestToast());
        PrefUtil pref = PrefUtil.getInstance(focus);
        assertFalse(pref.isLogin());
        assertNull(pref.getToken().access_token);

        // Started directly while logged out, so tapping log out shows the not-logged-in dialog
        // instead.
        BaseActivity setting = Ui.launch(new Intent(focus, SettingActivity.class));
        setting.findViewById(R.id.tvLogOut).performClick();
        Ui.waitFor("the not-logged-in dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains(setting.getString(R.string.tips_not_login)));

        new BaseNetworkTask(setting, false) {
            @Override
            protected HttpResponse onWorking() {
                // Port 1 on the loopback address, so the connection fails and the task's network
                // notice is shown.
                return HttpClient.postHttpWithSK("http://127.0.0.1:1/index.php/v3/api/user/getVersion", null, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
            }
        }.execute();
        String network = setting.getString(R.string.promote_network_running);
        // The notice arrives asynchronously, so the test polls the latest toast.
        Ui.waitFor("the network notice", () -> network.equals(ShadowToast.getTextOfLatestToast()));
    }
}
