/*
 * Holds process-wide static settings for the account module: the service base URL and the app and
 * device values that UserRepository reads for every request. The setters only store values and
 * validate nothing, and every field starts as an empty string. loadUser reads the saved user
 * through AccountPrefs and, when there is one, installs it in UserStore, so it has to run before
 * code reads the current user.
 */
package com.lorlanex.android.account;

import android.content.Context;

import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.AccountPrefs;
import com.lorlanex.android.account.util.UserStore;

/**
 * 账号模块的配置：账号服务地址与随每个请求发送的应用参数；loadUser 把保存的用户读入 UserStore。
 */
public final class AccountConfig {

    /**
     * Empty means unconfigured: UserRepository.post then throws an IOException before any network
     * call is made.
     */
    private static String baseUrl = "";
    private static String appName = "";
    private static String appKey = "";
    private static String appSecret = "";
    private static String platform = "";
    private static String appVersion = "";
    private static String deviceId = "";
    private static String deviceInfo = "";
    private static String userAgent = "";
    private static String model = "";

    private AccountConfig() {
    }

    public static void loadUser(Context context) {
        User user = AccountPrefs.loadUser(context);
        // When no user is saved, the store keeps whatever it already held, because nothing is
        // cleared.
        if (user != null) {
            UserStore.getInstance().setUser(user);
        }
    }

    /** 账号服务的地址，例如 "http://10.0.2.2:8080"；未设置时账号请求直接失败。 */
    public static void setBaseUrl(String url) {
        // Null is stored as an empty string, so the single emptiness check in post covers both
        // cases.
        baseUrl = url == null ? "" : url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setAppName(String v) {
        // Unlike setBaseUrl, these setters accept null. UserRepository then sends an empty form
        // value for that field.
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

    public static void setAppVersion(String v) {
        appVersion = v;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setDeviceId(String v) {
        deviceId = v;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceInfo(String v) {
        deviceInfo = v;
    }

    public static String getDeviceInfo() {
        return deviceInfo;
    }

    public static void setUserAgent(String v) {
        userAgent = v;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setModel(String v) {
        model = v;
    }

    public static String getModel() {
        return model;
    }
}
