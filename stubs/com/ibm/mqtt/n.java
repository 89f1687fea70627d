// Stand-in for the push transport's MQTT fork (outside code, not served here), under the names
// its caller com.edu.push.EduPushClient uses. The reply to an unbind request (type 28); b() is
// its status, 0 for success.
package com.ibm.mqtt;

public class n extends MqttPacket {
    private int status;

    public n() {
        super(28);
    }

    public int b() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
