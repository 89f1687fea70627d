// Stand-in for the push transport's MQTT fork (outside code, not served here), used by
// com.edu.push.EduPushClient. The unbind request.
package com.ibm.mqtt;

public class MqttUnbind extends MqttPacket {
    private long timestamp;
    private String deviceId;
    private byte platform;

    public MqttUnbind() {
        super(27);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlatform(byte platform) {
        this.platform = platform;
    }
}
