package com.zaltenex.newclass.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.UserStore;
import com.velrono.data.server.entity.UdbToken;

/**
 * The logged-in user as the account store holds it: id, passport (the token the servers take),
 * names, phone, avatar and the login state. A blank user (id 0, empty passport) means logged out.
 */
public class UserUtils {

    /** The live-class token of this session, fetched when a live room is first entered. */
    public static UdbToken udbToken;

    private UserUtils() {
    }

    public static User getUser() {
        return UserStore.getInstance().getUser();
    }

    public static void saveUser(Context context, User user) {
        UserStore.getInstance().saveUser(context, user);
    }

    public static boolean isLogin() {
        User user = getUser();
        return user != null && user.getId() > 0 && !TextUtils.isEmpty(user.getPassport());
    }

    public static long getUserId() {
        User user = getUser();
        return user != null ? user.getId() : 0;
    }

    public static long getUid() {
        return getUserId();
    }

    /** The user id as the key of per-user caches. */
    public static String getUserKey() {
        return String.valueOf(getUserId());
    }

    public static String getUserCacheKey() {
        return getUserKey();
    }

    public static String getPassport() {
        User user = getUser();
        return user != null && user.getPassport() != null ? user.getPassport() : "";
    }

    public static String getToken() {
        return getPassport();
    }

    public static String getUserToken() {
        return getPassport();
    }

    public static String getAuthToken() {
        return getPassport();
    }

    public static String getHqToken() {
        return getPassport();
    }

    public static String getUserPassport() {
        return getPassport();
    }

    /** The secret of the login, sent along with the device id to fetch the login token. */
    public static String getSk() {
        User user = getUser();
        return user != null && user.getSec() != null ? user.getSec() : "";
    }

    public static String getUserSecToken() {
        User user = getUser();
        return user != null && user.getSecToken() != null ? user.getSecToken() : "";
    }

    public static String getUserName() {
        User user = getUser();
        return user != null ? user.getName() : null;
    }

    public static String getNickName() {
        User user = getUser();
        if (user == null) {
            return null;
        }
        return !TextUtils.isEmpty(user.getNickName()) ? user.getNickName() : user.getName();
    }

    public static String getNickname() {
        return getNickName();
    }

    public static String getPhone() {
        User user = getUser();
        return user != null ? user.getMob() : null;
    }

    public static String getPhoneNum() {
        return getPhone();
    }

    public static boolean isBindPhone() {
        User user = getUser();
        return user != null && user.isMobileVerified();
    }

    public static String getFaceUrl() {
        User user = getUser();
        return user != null ? user.getFace() : null;
    }

    public static String getAvatar() {
        return getFaceUrl();
    }

    public static String getAvatarUrl() {
        return getFaceUrl();
    }

    public static String getUserAvatarUrl() {
        return getFaceUrl();
    }

    /** No setting turns operation ads off, for any user: they are always on. */
    public static boolean isEventAdEnabled() {
        return true;
    }

    /** Forgets the user here and in the stored account. */
    public static void logout(Context context) {
        udbToken = null;
        UserStore.getInstance().clearUser(context.getApplicationContext());
    }

    public static void clearUserData(Context context) {
        logout(context);
    }
}
