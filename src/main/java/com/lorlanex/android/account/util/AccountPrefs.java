/*
 * Persists the signed-in account in a private SharedPreferences file named "account". It stores
 * the user as Gson JSON, a device token, a WeChat union id per user and a logged-in flag. Every
 * method opens the file through getPrefs and writes with apply(), so the disk write is
 * asynchronous while reads in the same process already see the new value. clearAccount removes the
 * user, the token and the union id for the given user id, and leaves the logged-in flag as it is.
 */
package com.lorlanex.android.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorlanex.android.account.entity.User;

/**
 * Package: com.lorlanex.android.account.util
 *
 * Store current login user in preferences.
 */
public class AccountPrefs {
    private static final String ACCOUNT_SPF = "account";
    private static final String KEY_ACCOUNT_USER = "key_account_user";
    private static final String KEY_ACCOUNT_DEVTOKEN = "key_account_devtoken";
    /**
     * Prefix only: the user id is appended, so user 42 is stored under key_wechat_union_id_42 and
     * each user keeps a separate union id.
     */
    private static final String KEY_WECHAT_UNION_ID = "key_wechat_union_id_";
    private static final String KEY_LOGGED = "key_logged";

    /**
     * Keep user info
     */
    public static void saveUser(Context context, User user) {
        Gson gson = new Gson();
        String userJson = gson.toJson(user);
        getPrefs(context).edit()
                .putString(KEY_ACCOUNT_USER, userJson)
                .apply();
    }

    /**
     * A missing or empty entry yields a blank User rather than null, so callers can read fields
     * without a null check.
     */
    public static User loadUser(Context context) {
        String userJson = getPrefs(context).getString(KEY_ACCOUNT_USER, null);
        if (userJson == null || userJson.length() == 0) { // empty
            return new User(); // return a blank one
        } else {
            Gson gson = new Gson();
            return gson.fromJson(userJson, User.class);
        }
    }

    /**
     * The userId must match the one passed to saveWeChatUnionId, or that user's union id stays
     * stored.
     */
    public static void clearAccount(Context context, long userId) {
        getPrefs(context)
                .edit()
                .remove(KEY_ACCOUNT_USER)
                .remove(KEY_ACCOUNT_DEVTOKEN)
                .remove(KEY_WECHAT_UNION_ID + userId)
                .apply();
    }

    public static void saveDevToken(Context context, String tknDev) {
        getPrefs(context).edit()
                .putString(KEY_ACCOUNT_DEVTOKEN, tknDev)
                .apply();
    }

    public static String getDevToken(Context context) {
        return getPrefs(context).getString(KEY_ACCOUNT_DEVTOKEN, null);
    }

    public static void saveWeChatUnionId(Context context, long userId, String unionId) {
        getPrefs(context).edit()
                .putString(KEY_WECHAT_UNION_ID + userId, unionId)
                .apply();
    }

    public static String getWeChatUnionId(Context context, long userId) {
        return getPrefs(context).getString(KEY_WECHAT_UNION_ID + userId, null);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(ACCOUNT_SPF, Context.MODE_PRIVATE);
    }

    public static boolean isLogged(Context context) {
        return getPrefs(context).getBoolean(KEY_LOGGED, false);
    }

    public static void setLogged(Context context) {
        getPrefs(context).edit().putBoolean(KEY_LOGGED, true).apply();
    }
}
