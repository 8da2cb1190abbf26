package com.lordeno.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values the app keeps between starts: the logged-in user and the chosen theme.
 */
public class SharePrefUtil {
    private static final String PREF_NAME = "lordeno_pref";
    private static final String USER_NAME = "userName";
    private static final String USER_EMAIL = "userEmail";
    private static final String USER_ID = "userId";
    private static final String LOGIN_TYPE = "loginType";

    private static SharedPreferences getPref(Context context) {
        // MODE_PRIVATE: only this app can read the file.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The login type goes under the slot "0" key, which getLoginType reads with slot "0".
     */
    public static void setLogin(Context context, String userName, String userEmail, String userId, String loginType) {
        // apply writes to disk in the background. A read right after still sees the new values
        // from memory.
        getPref(context).edit()
                .putString(USER_NAME, userName)
                .putString(USER_EMAIL, userEmail)
                .putString(USER_ID, userId)
                .putString(LOGIN_TYPE + "0", loginType)
                .apply();
    }

    /**
     * Removes what setLogin stored; the theme is kept.
     */
    public static void setLogout(Context context) {
        getPref(context).edit()
                .remove(USER_NAME)
                .remove(USER_EMAIL)
                .remove(USER_ID)
                .remove(LOGIN_TYPE + "0")
                .apply();
    }

    /**
     * Reads the login-type value stored in the given slot, or defValue when there is none. Slot
     * "0" holds the login type that setLogin stores. Slot "" is the second value HomeActivity
     * checks before unlinking the device; nothing in the app writes it, so it reads as its
     * default and the unlink runs whenever the stored type is "1" and the server reports "0".
     */
    public static String getLoginType(Context context, String slot, String defValue) {
        // The key is LOGIN_TYPE plus the slot, e.g. slot "0" reads "loginType0".
        return getPref(context).getString(LOGIN_TYPE + slot, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPref(context).getString(key, defValue);
    }

    /**
     * Uses the same file as the login keys. A key such as "userName" would overwrite a stored
     * login value.
     */
    public static void saveString(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }
}
