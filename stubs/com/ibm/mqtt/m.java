// Stand-in for the push transport's MQTT fork (outside code, not served here), under the names
// its caller com.edu.push.EduPushClient uses. The unbind request.
package com.ibm.mqtt;

public class m extends MqttPacket {
    private long timestamp;
    private String deviceId;
    private byte platform;

    public m() {
        super(27);
    }

    public void a(long timestamp) {
        this.timestamp = timestamp;
    }

    public void a(String deviceId) {
        this.deviceId = deviceId;
    }

    public void a(byte platform) {
        this.platform = platform;
    }
}
