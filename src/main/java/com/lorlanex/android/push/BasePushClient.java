/*
 * Runs push-server operations for one device on a caller-supplied executor, so none of them blocks
 * the caller. The constructor fills a shared PushParams with device, alias, way, topic, platform
 * and app key. setUserAccount later stores the account number as its timestamp, which subscribe,
 * unsubscribe and report then send. Every queued task except the one from init opens the SDK
 * connection with init, does one action, then closes it with destroy, and each step is tried up to
 * three times until it returns 0. With a null executor every operation does nothing, except that
 * setUserAccount still updates the timestamp.
 */
package com.lorlanex.android.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 客户端基类
 */
public abstract class BasePushClient implements IPushClient {
    /**
     * The constructor always overwrites this with pushUrl, so sdkClient.init receives whatever the
     * caller passed, including null.
     */
    private String serverUrl = "tcp://203.0.113.37@2001";
    /**
     * One SDK client shared by every task this object queues; each task other than init's
     * re-initialises it and destroys it again.
     */
    private com.edu.push.IPushClient sdkClient = new com.edu.push.EduPushClient();
    /**
     * Parameters sent with bind, unbind, subscribe and report; set in the constructor, except
     * timestamp, which setUserAccount sets.
     */
    private com.edu.push.PushParams clientConfig = new com.edu.push.PushParams();
    /**
     * Null disables every queued operation.
     */
    private ExecutorService executor;

    /**
     * 构造基本配置
     *
     * @param pushWay    平台，小米 or 华为
     * @param asyncQueue 内部队列
     */
    public BasePushClient(String deviceId, String acc, String topic, String appKey, com.edu.push.IPushClient.Way pushWay, ExecutorService asyncQueue, String pushUrl) {
        this.clientConfig.setDeviceId(deviceId);
        this.clientConfig.setAlias(acc);
        // The way is read back in report and sent with each delivery report.
        this.clientConfig.setWay(pushWay);
        this.clientConfig.setTopic(topic);
        // Platform is always Android for this client.
        this.clientConfig.setPlatform(com.edu.push.IPushClient.Platform.KPUSH_PLATFORM_ANDROID);
        this.clientConfig.setAppKey(appKey);
        this.executor = asyncQueue;
        this.serverUrl = pushUrl;
    }

    @Override
    public void init() {
        // Without an executor there is nowhere to run the work, so init silently does nothing.
        if (executor == null) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int initResult;
                int i = 0;
                // Up to three tries: results -1, -1, 0 stop after the third with success, and
                // three non-zero results end the loop with i == 3. Unlike the other tasks, this
                // one never calls destroy, so the connection stays open.
                do {
                    initResult = sdkClient.init(serverUrl, 20);
                    HqPushLog.log("BasePushClient init result: " + initResult);
                    i++;
                } while (initResult != 0 && i < 3);
            }
        });
    }

    @Override
    public void setUserAccount(Context context, String acc) {
        // acc must be decimal text that fits a long: "12345" stores 12345, while "abc" throws
        // NumberFormatException here, before anything is queued. The value persists and is what
        // later subscribe, unsubscribe and report calls send.
        clientConfig.setTimestamp(Long.valueOf(acc).longValue());
        if (executor == null) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int initResult;
                int i = 0;
                do {
                    initResult = sdkClient.init(serverUrl, 20);
                    HqPushLog.log("BasePushClient init result: " + initResult);
                    i++;
                } while (initResult != 0 && i < 3);
                // A failed init skips both the bind and the destroy steps.
                if (initResult != 0) {
                    return;
                }
                int bindResult;
                i = 0;
                do {
                    // Binding sends the whole clientConfig, including the timestamp set
                    // synchronously before this task was queued.
                    bindResult = sdkClient.bindContext(clientConfig);
                    HqPushLog.log("BasePushClient bindContext result: " + bindResult);
                    i++;
                } while (bindResult != 0 && i < 3);
                // Destroy runs whether or not binding succeeded, closing the connection this task
                // opened.
                int destroyResult;
                i = 0;
                do {
                    destroyResult = sdkClient.destroy();
                    HqPushLog.log("BasePushClient destroy result: " + destroyResult);
                    i++;
                } while (destroyResult != 0 && i < 3);
            }
        });
    }

    @Override
    public void unregisterPush(Context context) {
        if (executor == null) {
            return;
        }
        // Same init, action, destroy sequence as setUserAccount, with unbindContext as the action;
        // the stored timestamp is left unchanged.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int initResult;
                int i = 0;
                do {
                    initResult = sdkClient.init(serverUrl, 20);
                    HqPushLog.log("BasePushClient init result: " + initResult);
                    i++;
                } while (initResult != 0 && i < 3);
                if (initResult != 0) {
                    return;
                }
                int bindResult;
                i = 0;
                do {
                    bindResult = sdkClient.unbindContext(clientConfig);
                    HqPushLog.log("BasePushClient unbindContext result: " + bindResult);
                    i++;
                } while (bindResult != 0 && i < 3);
                int destroyResult;
                i = 0;
                do {
                    destroyResult = sdkClient.destroy();
                    HqPushLog.log("BasePushClient destroy result: " + destroyResult);
                    i++;
                } while (destroyResult != 0 && i < 3);
            }
        });
    }

    @Override
    public void subscribe(Context context, final String topic) {
        if (executor == null) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The SDK takes a topic array; each call wraps exactly one topic.
                String[] topics = new String[]{topic};
                int initResult;
                int i = 0;
                do {
                    initResult = sdkClient.init(serverUrl, 20);
                    HqPushLog.log("BasePushClient init result: " + initResult);
                    i++;
                } while (initResult != 0 && i < 3);
                if (initResult != 0) {
                    return;
                }
                int subResult;
                i = 0;
                do {
                    // Sends the timestamp from the last setUserAccount; before any such call it is
                    // whatever PushParams held initially.
                    subResult = sdkClient.subscribe(clientConfig.getAppKey(), clientConfig.getTimestamp(), clientConfig.getAlias(), topics);
                    HqPushLog.log("BasePushClient subscribe result: " + subResult);
                    i++;
                } while (subResult != 0 && i < 3);
                int destroyResult;
                i = 0;
                do {
                    destroyResult = sdkClient.destroy();
                    HqPushLog.log("BasePushClient destroy result: " + destroyResult);
                    i++;
                } while (destroyResult != 0 && i < 3);
            }
        });
    }

    @Override
    public void unsubscribe(Context context, final String topic) {
        if (executor == null) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String[] topics = new String[]{topic};
                int initResult;
                int i = 0;
                do {
                    initResult = sdkClient.init(serverUrl, 20);
                    HqPushLog.log("BasePushClient init result: " + initResult);
                    i++;
                } while (initResult != 0 && i < 3);
                if (initResult != 0) {
                    return;
                }
                int subResult;
                i = 0;
                do {
                    // Mirrors subscribe with the same arguments; a failed init again skips this
                    // step and destroy.
                    subResult = sdkClient.unsubscribe(clientConfig.getAppKey(), clientConfig.getTimestamp(), clientConfig.getAlias(), topics);
                    HqPushLog.log("BasePushClient subscribe result: " + subResult);
                    i++;
                } while (subResult != 0 && i < 3);
                int destroyResult;
                i = 0;
                do {
                    destroyResult = sdkClient.destroy();
                    HqPushLog.log("BasePushClient destroy result: " + destroyResult);
                    i++;
                } while (destroyResult != 0 && i < 3);
            }
        });
    }

    /**
     * @param type 1 为点击，其他为到达
     */
    private void report(final int type, final String msgSeq) {
        // Both report kinds share this path; only the map key differs.
        if (executor == null) {
            return;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                int initResult;
                int i = 0;
                do {
                    initResult = sdkClient.init(serverUrl, 20);
                    HqPushLog.log("BasePushClient init result: " + initResult);
                    i++;
                } while (initResult != 0 && i < 3);
                if (initResult != 0) {
                    return;
                }

                Map<String, String> msgMap = new HashMap<>(1);
                // Type 1 maps to msg_clicked; any other value, including 2 from reportReceived,
                // maps to msg_received, with msgSeq as the single entry's value.
                if (type == 1) {
                    msgMap.put("msg_clicked", msgSeq);
                } else {
                    msgMap.put("msg_received", msgSeq);
                }

                int reportResult;
                i = 0;
                do {
                    // Unlike subscribe, this also sends the push way given to the constructor.
                    reportResult = sdkClient.report(clientConfig.getAppKey(), clientConfig.getTimestamp(), clientConfig.getAlias(), clientConfig.getWay(), msgMap);
                    HqPushLog.log("BasePushClient report result: " + reportResult);
                    i++;
                } while (reportResult != 0 && i < 3);
                int destroyResult;
                i = 0;
                do {
                    destroyResult = sdkClient.destroy();
                    HqPushLog.log("BasePushClient destroy result: " + destroyResult);
                    i++;
                } while (destroyResult != 0 && i < 3);
            }
        });
    }


    @Override
    public void reportReceived(String msgSeq) {
        // 2 only needs to differ from 1, since report tests for 1 alone.
        report(2, msgSeq);
    }

    @Override
    public void reportClicked(String msgSeq) {
        report(1, msgSeq);
    }

}
