// Stand-in for the Umeng share SDK (not served): sign-in is not rebuilt; an auth request answers the listener on the main thread with
// the device's account of that platform (AccountManager type = the platform name in lower case: uid = its name, nickname = its "name"
// user data), or else with an account made from the platform name.
package com.umeng.socialize;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(activity, platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(activity, platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    private void answer(Activity activity, final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        String uid = UUID.nameUUIDFromBytes(("umeng-" + platform.name()).getBytes()).toString().replace("-", "");
        String name = platform + "用户";
        AccountManager accounts = AccountManager.get(activity);
        for (Account a : accounts.getAccountsByType(platform.name().toLowerCase())) {
            uid = a.name;
            name = accounts.getUserData(a, "name");
        }
        final Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("name", name);
        data.put("iconurl", "http://app.example/avatar/" + platform.name().toLowerCase() + ".png");
        handler.post(() -> listener.onComplete(platform, action, data));
    }
}
