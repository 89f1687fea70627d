/*
 * Holds the values the push client reads when binding and unbinding, with defaults of empty
 * strings, timestamp 0, the Android platform and the EDU way.
 */
package com.edu.push;

/**
 * 推送SDK绑订阅账号等需要的参数
 */
public class PushParams {
    /**
     * Empty-string defaults let the client's isEmpty checks run on an object whose fields were
     * never set; setting any string field to null makes those checks throw.
     */
    private String appKey = "";         // 绑定账号时需要提供的appId
    private String alias = "";          // 别名
    private String deviceId = "";       // 设备id
    private String topic = "";          // 订阅主题
    private String extra = "";
    /**
     * A value of 0 or less counts as absent in the client's checks, which then require a non-empty
     * app key.
     */
    private long timestamp = 0;         // 绑定账号用的时间戳
    /**
     * The client sends this as its enum ordinal, cast to a byte.
     */
    private IPushClient.Platform platform = IPushClient.Platform.KPUSH_PLATFORM_ANDROID;
    private IPushClient.Way way = IPushClient.Way.KPUSH_WAY_EDU;

    // app id
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    public String getAppKey() {
        return appKey;
    }

    // 订阅主题
    public void setTopic(String topic) {
        this.topic = topic;
    }
    public String getTopic() {
        return topic;
    }

    // 订阅别名
    public void setAlias(String alias) {
        this.alias = alias;
    }
    public String getAlias() {
        return alias;
    }

    // 设备id
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public String getDeviceId() {
        return deviceId;
    }

    // 时间戳
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public long getTimestamp() {
        return timestamp;
    }

    // 平台
    public void setPlatform(IPushClient.Platform platform) {
        this.platform = platform;
    }
    public IPushClient.Platform getPlatform() {
        return platform;
    }

    // 通知方式
    public IPushClient.Way getWay() {
        return way;
    }
    public void setWay(IPushClient.Way way) {
        this.way = way;
    }
}
