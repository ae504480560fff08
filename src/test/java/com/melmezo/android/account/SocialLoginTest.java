/*
 * Drives the login screen under Robolectric with a third-party account planted in the shadow
 * AccountManager, then checks both the app's stored login and the server's record for that
 * account. signIn plants a fresh uid and nickname for the chosen platform before the login button
 * is clicked. serverUser reads back what the server kept for that uid. The first test covers a
 * login whose nickname is free, which goes straight on. The second registers the nickname
 * beforehand, so the QQ login must pass through the profile dialog before it can continue.
 */
package com.melmezo.android.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.melmezo.android.R;
import com.melmezo.android.Ui;
import com.melmezo.android.ui.activities.FocusActivity;
import com.melmezo.android.ui.activities.LoginActivity;
import com.melmezo.android.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with QQ, Weibo or WeChat from the app's start, and complete the profile when the nickname is taken. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    /** Signs the device in to the platform (account type "qq", "sina" or "weixin") with a new uid; returns the uid. */
    static String signIn(String type, String nickname) {
        // A random uid keeps repeated runs from reusing an earlier third-party user on the server.
        String uid = "uid" + new Random().nextInt(Integer.MAX_VALUE);
        Account a = new Account(uid, type);
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        // The account has to be in the shadow AccountManager before the login button is clicked,
        // and the nickname is stored as the user data key "name" on that account.
        shadowOf(am).addAccount(a);
        am.setUserData(a, "name", nickname);
        return uid;
    }

    /** The server's user for (source, uid), asked through user/thirdparty, which finds an existing one. */
    static JsonObject serverUser(String source, String uid) {
        // The nickname and avatar are dummy "x" values, so the assertions that follow only pass if
        // the server returns the stored user for this uid rather than writing these values.
        return Ui.api("user/thirdparty", "source", source, "source_id", uid, "nickname", "x", "avatar", "x").getAsJsonObject("data");
    }

    @Test
    public void firstWeChatLoginCreatesUser() {
        // The random suffix keeps the nickname free, so this login never hits the taken-name path.
        String nickname = "微信" + new Random().nextInt(1000000);
        String uid = signIn("weixin", nickname);
        LoginActivity login = Ui.start();
        login.findViewById(R.id.ivWeiChat).performClick();
        assertEquals(FocusActivity.class.getName(), Ui.nextStarted(login).getComponent().getClassName());
        PrefUtil pref = PrefUtil.getInstance(login.getApplicationContext());
        assertTrue(pref.isLogin());
        JsonObject user = serverUser("weixin", uid);
        // The token the app saved locally must belong to the user the server created for this
        // WeChat uid.
        assertEquals(pref.getToken().user_id, user.get("user_id").getAsString());
        assertEquals(nickname, user.get("nickname").getAsString());
    }

    @Test
    public void takenNicknameAsksToCompleteProfile() throws Exception {
        String taken = "占用" + new Random().nextInt(1000000);
        // Registers an email account with the same nickname first, so the QQ login that follows
        // clashes on that name.
        Ui.register("t" + new Random().nextInt(Integer.MAX_VALUE) + "@mail.example", taken, "123456");
        String uid = signIn("qq", taken);
        LoginActivity login = Ui.start();
        login.findViewById(R.id.ivQQ).performClick();
        // A one-element array lets the waitFor lambda keep the fragment it finds, because a lambda
        // cannot assign a local variable.
        DialogFragment[] dialog = new DialogFragment[1];
        Ui.waitFor("CompleteInfoFragment", () -> (dialog[0] = (DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("CompleteInfoFragment")) != null && dialog[0].getDialog() != null);
        // The clash is reported by toast, and the dialog comes up prefilled with the platform
        // nickname instead of an empty field.
        assertEquals("昵称不合规，请修改资料", ShadowToast.getTextOfLatestToast());
        EditText nickname = dialog[0].getDialog().findViewById(R.id.etNickName);
        assertEquals(taken, nickname.getText().toString());

        ImageView photo = dialog[0].getDialog().findViewById(R.id.ivPhoto);
        // The image picker opened from the photo view must have finished by the time it hands the
        // image back.
        assertTrue(Ui.pickImage(login, photo).isFinishing());
        // The avatar counts as uploaded once the view no longer draws the default header resource.
        Ui.waitFor("the uploaded avatar to show", () -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.mipmap.ic_default_header);
        View confirm = dialog[0].getDialog().findViewById(R.id.tvConfirm);
        confirm.performClick();
        // The first confirm still sends the taken nickname, so the server answers that the name is
        // already in use.
        Ui.waitFor("the server's answer", () -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // A name containing a space is rejected locally: the toast appears at once, and no next
        // activity has been started.
        nickname.setText("新 名");
        confirm.performClick();
        assertEquals("昵称含有非法字符", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A fresh random name passes both the local check and the server's uniqueness check.
        String name = "新名" + new Random().nextInt(1000000);
        nickname.setText(name);
        confirm.performClick();
        assertEquals(FocusActivity.class.getName(), Ui.nextStarted(login).getComponent().getClassName());
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertTrue(PrefUtil.getInstance(login.getApplicationContext()).isLogin());
        JsonObject user = serverUser("qq", uid);
        assertEquals(name, user.get("nickname").getAsString());
        // The server keeps the avatar as a relative path, so the bytes it serves must equal the
        // PNG the picker supplied.
        byte[] served = new URL("http://app.example/" + user.get("avatar").getAsString()).openStream().readAllBytes();
        assertArrayEquals(Ui.PNG, served);
    }
}
