/*
 * Process-wide entry point that registers the app with Xiaomi push and holds the resulting client
 * and message listener. init reads push.url and the Xiaomi app id and key from the application's
 * manifest meta-data, starts Xiaomi registration, routes the SDK logger and keeps the executor.
 * The IPushClient is not built there: it appears only when MiPushReceiver reports a successful
 * registration and calls createPushClient, so getPushClient returns null until then. The receiver
 * reads the listener on every incoming message.
 */
package com.lorlanex.android.push;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import com.edu.common.ILogger;
import com.lorlanex.android.push.mi.MiPushClient;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;

import java.util.concurrent.ExecutorService;

/**
 * 推送入口
 */
public class PushManager {

    /**
     * Created lazily by getInstance; the second null check under the class lock stops two threads
     * that both saw null from each creating one.
     */
    private static PushManager instance;
    private IPushMessageHandleListener messageListener;
    /**
     * Null until createPushClient runs with the Xiaomi way.
     */
    private IPushClient pushClient;
    private String packageName;
    private String appId;
    private String appSecret;
    private ExecutorService executor;
    /**
     * Taken from the push.url meta-data; may be null or empty if not configured, and is handed to
     * the client as is.
     */
    private String pushUrl;

    private PushManager() {

    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void setMessageListener(IPushMessageHandleListener messageListener) {
        this.messageListener = messageListener;
    }

    public IPushMessageHandleListener getMessageListener() {
        return messageListener;
    }

    @CheckResult
    @Nullable
    public IPushClient getPushClient() {
        return pushClient;
    }

    /**
     * 初始化工作
     *
     * @param context 上下文
     * @param appId   应用 id
     * @param appKey  应用密钥
     * @param pkgname 包名
     * @param cs      内部异步队列
     */
    public void init(Application context, String appId, String appKey, final String pkgname, ExecutorService cs) {
        packageName = pkgname;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data becomes an empty bundle, so each getString below returns null and
            // the matching check fails instead of throwing.
            Bundle bundle = appInfo.metaData != null ? appInfo.metaData : new Bundle();
            pushUrl = bundle.getString("push.url");
            if (TextUtils.isEmpty(pushUrl)) {
                HqPushLog.log("push.url not config!");
            } else {
                HqPushLog.log("push.url: " + pushUrl);
            }
            this.appId = appId;
            this.appSecret = appKey;
            // isHuaweiPushEnabled always returns false, so the Xiaomi branch is the one that runs.
            if (isHuaweiPushEnabled()) {
                String hwAppId = bundle.getString("com.huawei.hms.client.appid");
                if (TextUtils.isEmpty(hwAppId)) {
                    HqPushLog.log("config appid first!", new Exception("hw appid not found"));
                    return;
                }
                //注册华为推送
                registerHuaweiPush(context);
            } else {
                //从清单文件获取
                String miAppId = bundle.getString("mi.push.appid");
                if (TextUtils.isEmpty(miAppId)) {
                    HqPushLog.log("config appid first!", new Exception("mi appid not found"));
                    // Each early return in this branch also skips the logger setup and the
                    // executor assignment below, so a client created later gets a null executor
                    // and its queued operations do nothing.
                    return;
                }
                // The value must be name=value with exactly one '=': "id=12345" gives "12345",
                // while "12345" (one part) or "a=b=c" (three parts) stops init.
                String[] cfg = miAppId.split("=");
                if (cfg.length != 2) {
                    HqPushLog.log("config appid first!", new Exception("mi appid not found"));
                    return;
                } else {
                    miAppId = cfg[1];
                }
                String miAppKey = bundle.getString("mi.push.appkey");
                if (TextUtils.isEmpty(miAppKey)) {
                    HqPushLog.log("config appkey first!", new Exception("mi appkey not found"));
                    return;
                }
                // Same name=value rule as the app id.
                cfg = miAppKey.split("=");
                if (cfg.length != 2) {
                    HqPushLog.log("config appkey first!", new Exception("mi appkey not found"));
                    return;
                } else {
                    miAppKey = cfg[1];
                }

                //注册小米推送
                registerMiPush(context, miAppId, miAppKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Execution continues after this catch, so the logger and executor are still set even
            // though nothing was registered.
            HqPushLog.log("package not not found", e);
        }
        // Routes the push SDK's own log output, tagged with its level number, through HqPushLog.
        com.edu.common.EduLogger.logger = new ILogger() {
            @Override
            public void print(int level, String msg) {
                HqPushLog.log("[pushsdk][" + level + "]: " + msg);
            }
        };
        com.edu.common.EduLogger.setLevel(Log.VERBOSE);
        executor = cs;
    }

    /**
     * 注册小米平台
     *
     * @param context  上下文
     * @param miAppId  小米平台应用 id
     * @param miAppKey 小米平台应用秘钥
     */
    private void registerMiPush(Context context, String miAppId, String miAppKey) {
        HqPushLog.log("register mi push");
        Logger.setLogger(context, new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content) {
                HqPushLog.log(content);
            }

            @Override
            public void log(String content, Throwable t) {
                HqPushLog.log(content, t);
            }

        });
        // The outcome arrives later through MiPushReceiver.onReceiveRegisterResult, which creates
        // the client.
        com.xiaomi.mipush.sdk.MiPushClient.registerPush(context, miAppId, miAppKey);
    }

    /**
     * 注册华为平台
     * @param context 上下文
     */
    private void registerHuaweiPush(Application context) {
        HqPushLog.log("register hw push");
    }

    /**
     * 创建推送客户端，在 MiPushReceiver 收到注册结果后调用
     *
     * @param pushWay 平台 id
     */
    public void createPushClient(com.edu.push.IPushClient.Way pushWay, String acc) {
        HqPushLog.log("create push client.");
        // Any other way leaves pushClient unchanged, possibly null.
        if (pushWay == com.edu.push.IPushClient.Way.KPUSH_WAY_MIPUSH) {
            // Arguments fill the constructor by position: packageName as deviceId, appId as acc,
            // appSecret as topic, and the registration argument acc as appKey.
            pushClient = new MiPushClient(packageName, appId, appSecret, acc, pushWay, executor, pushUrl);
        }
    }

    private static boolean isHuaweiPushEnabled() {
        return false;
    }
}
