package com.lorlanex.android.account;

import android.content.Context;

import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.AccountPrefs;
import com.lorlanex.android.account.util.UserStore;

/**
 * 账号模块的配置：账号服务地址与随每个请求发送的应用参数；loadUser 把保存的用户读入 UserStore。
 */
public final class AccountConfig {

    private static String baseUrl = "";
    private static String appName = "";
    private static String appKey = "";
    private static String appSecret = "";
    private static String platform = "";
    private static String deviceId = "";
    private static String sessionToken = "";
    private static String channel = "";
    private static String uuid = "";
    private static String secret = "";

    private AccountConfig() {
    }

    public static void loadUser(Context context) {
        User user = AccountPrefs.loadUser(context);
        if (user != null) {
            UserStore.getInstance().setUser(user);
        }
    }

    /** 账号服务的地址，例如 "http://10.0.2.2:8080"；未设置时账号请求直接失败。 */
    public static void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setAppName(String v) {
        appName = v;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppKey(String v) {
        appKey = v;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppSecret(String v) {
        appSecret = v;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setPlatform(String v) {
        platform = v;
    }

    public static String getPlatform() {
        return platform;
    }

    public static void setDeviceId(String v) {
        deviceId = v;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setSessionToken(String v) {
        sessionToken = v;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    public static void setChannel(String v) {
        channel = v;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setUuid(String v) {
        uuid = v;
    }

    public static String getUuid() {
        return uuid;
    }

    public static void setSecret(String v) {
        secret = v;
    }

    public static String getSecret() {
        return secret;
    }
}
