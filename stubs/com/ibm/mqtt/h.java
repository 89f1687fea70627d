// Stand-in for the push transport's MQTT fork (outside code, not served here), under the names
// its caller com.edu.push.EduPushClient uses. The reply to a report request (type 34); b() is
// its status, 0 for success.
package com.ibm.mqtt;

public class h extends MqttPacket {
    private int status;

    public h() {
        super(34);
    }

    public int b() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
