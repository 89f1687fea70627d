/*
 * Carries the fields of an upgrade check request for Gson; versionName is written under the JSON
 * key "version" while the other fields keep their own names.
 */
package com.velrono.data.server.upgrade.entity;

import com.google.gson.annotations.SerializedName;

public class UpgradeReq {
    /**
     * Value the four-argument constructor writes into platform.
     */
    public final static int PLATFROM_ANDROID = 1;

    public int platform;
    public int versionId;
    @SerializedName("version")
    public String versionName;
    public String appId;
    public String deviceId;
    public String channel;

    public UpgradeReq() {
    }

    /**
     * Sets platform to 1 and leaves channel null, so callers must assign channel themselves if it
     * is needed.
     */
    public UpgradeReq(int versionId, String versionName, String appId, String deviceId) {
        this.platform = PLATFROM_ANDROID;
        this.versionId = versionId;
        this.versionName = versionName;
        this.appId = appId;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "UpgradeReq{" +
                "platform=" + platform +
                ", versionId=" + versionId +
                ", versionName='" + versionName + '\'' +
                ", appId='" + appId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}
