// Stand-in for the push transport's MQTT fork (outside code, not served here), used by
// com.edu.push.EduPushClient. The reply to an unbind request (type 28); getStatus() is its status,
// 0 for success.
package com.ibm.mqtt;

public class MqttUnbindAck extends MqttPacket {
    private int status;

    public MqttUnbindAck() {
        super(28);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
