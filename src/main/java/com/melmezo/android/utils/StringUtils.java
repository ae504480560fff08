/*
 * Static checks on user input: emptiness over any number of strings, a display width that counts
 * non-ASCII characters double, and whole-string regex matches for phone, e-mail, code, nickname,
 * ID number and URL. Each isValid and isUrl method returns false on null instead of throwing.
 */
package com.melmezo.android.utils;

import java.util.regex.Pattern;

/**
 * 字符串判空与格式校验。
 */
public class StringUtils {
    /**
     * Eleven digits starting with 1, e.g. 13800138000; spaces or a leading +86 fail.
     */
    private static final Pattern CELLPHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
    private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5\\w-]+$");
    /**
     * Either 15 digits, or 17 digits followed by a digit or X/x.
     */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{15}$|^\\d{17}[\\dXx]$");
    private static final Pattern URL = Pattern.compile("^((https?)://)?[\\w-]+(\\.[\\w-]+)+(:\\d+)?(/\\S*)?$");
    private static final Pattern WEB_URL = Pattern.compile("^https?://[\\w-]+(\\.[\\w-]+)*(:\\d+)?(/\\S*)?$");

    /**
     * 任一参数为 null 或空串即为 true。
     */
    public static boolean isEmpty(String... strings) {
        // With no arguments the loop never runs and the result is false.
        for (String s : strings) {
            if (s == null || s.length() == 0)
                return true;
        }
        return false;
    }

    /**
     * 字符数，汉字等非 ASCII 字符计 2。
     */
    public static int countString(String s) {
        int count = 0;
        for (int i = 0; i < s.length(); i++)
            count += s.charAt(i) < 128 ? 1 : 2;
        return count;
    }

    public static boolean isValidCellphone(String s) {
        return s != null && CELLPHONE.matcher(s).matches();
    }

    public static boolean isValidEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isValidCode(String s) {
        return s != null && CODE.matcher(s).matches();
    }

    /**
     * 密码为 6-16 位，多个参数时须全部符合。
     */
    public static boolean isValidPassword(String... passwords) {
        for (String p : passwords) {
            if (p == null || p.length() < 6 || p.length() > 16)
                return false;
        }
        return true;
    }

    public static boolean isValidNickName(String s) {
        return s != null && NICKNAME.matcher(s).matches();
    }

    public static boolean isValidIdCard(String s) {
        return s != null && ID_CARD.matcher(s).matches();
    }

    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s).matches();
    }

    public static boolean isWebUrl(String s) {
        return s != null && WEB_URL.matcher(s).matches();
    }
}
