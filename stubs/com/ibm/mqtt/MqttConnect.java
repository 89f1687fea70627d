// Stand-in for the push transport's MQTT fork (outside code, not served here), used by
// com.edu.push.EduPushClient. The bind (connect) request: bindInfo holds the device context,
// setAppKey(String) the app key, cleanStart/topicNameCompression/willFlag the session flags and
// keepAlive the keep-alive in seconds.
package com.ibm.mqtt;

import com.google.gson.annotations.SerializedName;

public class MqttConnect extends MqttPacket {
    @SerializedName("k")
    public final BindInfo bindInfo = new BindInfo();
    @SerializedName("c")
    public boolean cleanStart;
    @SerializedName("d")
    public boolean topicNameCompression;
    @SerializedName("e")
    public int keepAlive;
    @SerializedName("f")
    public boolean willFlag;
    private String appKey;

    public MqttConnect() {
        super(1);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** The device context sent with a bind request. */
    public static class BindInfo {
        public String deviceId;
        public String topic;
        public String alias;
        public byte platform;
        public int way;
        public String version;
        public long timestamp;

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setPlatform(byte platform) {
            this.platform = platform;
        }

        public void setWay(int way) {
            this.way = way;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
