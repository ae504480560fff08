/*
 * Stores login state, the auth token JSON, the user info JSON, the account name, a message string
 * and no-disturb settings in one private SharedPreferences file. Each getInstance call builds a
 * new wrapper over the application context's preferences, so every instance sees the same stored
 * data. All writes use apply, which updates memory at once and saves to disk in the background.
 * JSON values are parsed on every read with one shared Gson instance.
 */
package com.melmezo.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melmezo.android.entities.AuthToken;
import com.melmezo.android.entities.NotifyEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.ui.views.mvpviews.BaseView;

/**
 * 登录状态、Token、用户信息、账号和通知设置，保存在 SharedPreferences 里。
 */
public class PrefUtil {
    private static final String PREF_NAME = "baller_pref";
    private static final String KEY_LOGIN = "is_login";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_ACCOUNT = "user_account";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_NO_DISTURB = "no_disturb";

    private final SharedPreferences mPref;
    private static final Gson GSON = new Gson();

    private PrefUtil(Context context) {
        // Uses the application context so the wrapper does not hold on to an activity.
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PrefUtil getInstance(Context context) {
        return new PrefUtil(context);
    }

    public static PrefUtil getInstance(BaseView view) {
        return new PrefUtil(view.getActivity());
    }

    public boolean isLogin() {
        return mPref.getBoolean(KEY_LOGIN, false);
    }

    public void setLogin() {
        mPref.edit().putBoolean(KEY_LOGIN, true).apply();
    }

    public void removeLogin() {
        mPref.edit().putBoolean(KEY_LOGIN, false).apply();
    }

    /**
     * 保存登录/注册返回的整段 JSON，其中的 access_token 和 user_id 即 Token，并置为已登录。
     */
    public void saveToken(String json) {
        // The token and the login flag are written in one edit, so they are saved together.
        mPref.edit().putString(KEY_TOKEN, json).putBoolean(KEY_LOGIN, true).apply();
    }

    public AuthToken getToken() {
        // When nothing is stored, "{}" parses into an AuthToken with default field values rather
        // than null.
        return GSON.fromJson(mPref.getString(KEY_TOKEN, "{}"), AuthToken.class);
    }

    public void modToken(String accessToken) {
        AuthToken token = getToken();
        // Reads, changes and writes back the token. The rewritten JSON holds only the fields that
        // AuthToken declares, so any other fields from the original response are dropped.
        token.access_token = accessToken;
        mPref.edit().putString(KEY_TOKEN, GSON.toJson(token)).apply();
    }

    public void saveUserInfo(String json) {
        mPref.edit().putString(KEY_USER_INFO, json).apply();
    }

    public UserEntity getUserInfo() {
        return GSON.fromJson(mPref.getString(KEY_USER_INFO, "{}"), UserEntity.class);
    }

    public void removeUserInfo() {
        // Logging out clears the user info, the token and the login flag in one edit.
        mPref.edit().remove(KEY_USER_INFO).remove(KEY_TOKEN).putBoolean(KEY_LOGIN, false).apply();
    }

    public void saveUserAccount(String account) {
        mPref.edit().putString(KEY_ACCOUNT, account).apply();
    }

    public String getUserAccount() {
        return mPref.getString(KEY_ACCOUNT, null);
    }

    public void saveMessage(String json) {
        mPref.edit().putString(KEY_MESSAGE, json).apply();
    }

    public String getMessage() {
        return mPref.getString(KEY_MESSAGE, null);
    }

    public void setNoDisturbMode(NotifyEntity entity) {
        mPref.edit().putString(KEY_NO_DISTURB, GSON.toJson(entity)).apply();
    }

    public NotifyEntity getNoDisturbMode() {
        // There is no default object here; when nothing has been saved, the value handed to Gson
        // is null.
        return GSON.fromJson(mPref.getString(KEY_NO_DISTURB, null), NotifyEntity.class);
    }
}
