/*
 * Declares the push client's calls: init and destroy bracket a session, bindContext and
 * unbindContext register a device, subscribe and unsubscribe manage topics, and report sends a
 * message status. Each returns an int code where 0 means success.
 */
package com.edu.push;

import java.util.Map;

/**
 * 推送 SDK 的客户端：连接推送服务器，绑定/解绑设备，订阅/取消订阅主题，上报消息状态。
 * 各方法返回 0 表示成功，其余为错误码（10013 未连接，10023 参数为空）。
 */
public interface IPushClient {

    /** 设备平台，按序号发送给服务器。 */
    enum Platform {
        KPUSH_PLATFORM_ANDROID,
        KPUSH_PLATFORM_IOS
    }

    /** 推送通道，按序号发送给服务器。 */
    enum Way {
        KPUSH_WAY_EDU,
        KPUSH_WAY_MIPUSH,
        KPUSH_WAY_HWPUSH
    }

    int init(String host, int port);

    int destroy();

    int bindContext(PushParams params);

    int unbindContext(PushParams params);

    int subscribe(String timestamp, long alias, String appId, String[] topics);

    int unsubscribe(String timestamp, long alias, String appId, String[] topics);

    int report(String timestamp, long alias, String appId, Way way, Map<String, String> exts);
}
