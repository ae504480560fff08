package com.melmezo.android.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 (reset the password by phone and by e-mail) and J45 (session expiry, not logged in, network failure). */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetAndSessionTest {
    private final Random random = new Random();

    @Test
    public void resetByPhoneThenByEmail() throws Exception {
        String phone = "13" + digits(9);
        register(phone, "oldpass1");
        Activity login = start();
        login.findViewById(R.id.tvForget).performClick();
        Activity forget = Ui.launch(Ui.nextStarted(login));
        forget.findViewById(R.id.tvPhone).performClick();
        Activity code = Ui.launch(Ui.nextStarted(forget));
        ((EditText) code.findViewById(R.id.etPhone)).setText(phone);
        TextView getCode = code.findViewById(R.id.tvGetCode);
        getCode.performClick();
        Ui.waitFor("the code countdown", () -> getCode.getText().toString().endsWith("s"));
        ((EditText) code.findViewById(R.id.etCode)).setText(get("/stub/sms?phone=" + phone + "&type=1"));
        code.findViewById(R.id.tvConfirm).performClick();
        Activity reset = Ui.launch(Ui.nextStarted(code));
        ((EditText) reset.findViewById(R.id.etPWD)).setText("newpass2");
        ((EditText) reset.findViewById(R.id.etConfirmPWd)).setText("newpass2");
        reset.findViewById(R.id.tvConfirm).performClick();
        Ui.waitFor("the reset", reset::isFinishing);
        assertEquals(reset.getString(R.string.toast_mod_pwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, api("user/login", "phone", phone, "password", "newpass2").get("status").getAsInt());
        assertEquals(0, api("user/login", "phone", phone, "password", "oldpass1").get("status").getAsInt());

        String email = "r" + digits(9) + "@mail.example";
        api("user/register", "phone", email, "nickname", "r" + digits(9), "password", "oldpass1", "avatar", "a.jpg");
        forget.findViewById(R.id.tvEmail).performClick();
        Activity byMail = Ui.launch(Ui.nextStarted(forget));
        ((EditText) byMail.findViewById(R.id.etEmail)).setText(email);
        byMail.findViewById(R.id.tvConfirm).performClick();
        Ui.waitFor("the e-mail request", byMail::isFinishing);
        assertEquals(byMail.getString(R.string.toast_post_email_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", get("/stub/resets?phone=" + email));
    }

    @Test
    public void loginElsewhereKicksOutAndRequestsWithoutLoginAskToLogIn() throws Exception {
        String phone = "13" + digits(9);
        register(phone, "secret1");
        Activity login = start();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPWd)).setText("secret1");
        login.findViewById(R.id.tvLogin).performClick();
        Activity focus = Ui.launch(Ui.nextStarted(login));
        assertEquals(FocusActivity.class, focus.getClass());
        GridView grid = focus.findViewById(R.id.gridview);
        Ui.waitFor("the suggested users", () -> grid.getAdapter().getCount() > 0);

        api("user/login", "phone", phone, "password", "secret1");
        focus.findViewById(R.id.btnSure).performClick();
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(focus).getComponent().getClassName());
        assertEquals(focus.getString(R.string.you_have_been_kick_out_please_relog), ShadowToast.getTextOfLatestToast());
        PrefUtil pref = PrefUtil.getInstance(focus);
        assertFalse(pref.isLogin());
        assertNull(pref.getToken().access_token);

        BaseActivity setting = Ui.launch(new Intent(focus, SettingActivity.class));
        setting.findViewById(R.id.tvLogOut).performClick();
        Ui.waitFor("the not-logged-in dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains(setting.getString(R.string.tips_not_login)));

        new BaseNetworkTask(setting, false) {
            @Override
            protected HttpResponse onWorking() {
                return HttpClient.postHttpWithSK("http://127.0.0.1:1/index.php/v3/api/user/getVersion", null, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
            }
        }.execute();
        String network = setting.getString(R.string.promote_network_running);
        Ui.waitFor("the network notice", () -> network.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Activity start() {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Ui.launch(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity login = Ui.launch(Ui.nextStarted(splash));
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    private void register(String phone, String password) throws Exception {
        api("sms/send", "phone", phone, "type", "0");
        String code = get("/stub/sms?phone=" + phone + "&type=0");
        JsonObject r = api("user/register", "phone", phone, "nickname", "u" + digits(9), "password", password,
                "avatar", "a.jpg", "verify_code", code, "sex", "0");
        assertEquals(r.toString(), 1, r.get("status").getAsInt());
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private static JsonObject api(String path, String... kv) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        HttpResponse r = HttpClient.postHttpWithSK("http://127.0.0.1/index.php/v3/api/" + path, params, null);
        return new JsonParser().parse(r.response).getAsJsonObject();
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
