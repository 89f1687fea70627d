// Stand-in for the push transport's MQTT fork (outside code, not served here), used by
// com.edu.push.EduPushClient. The reply to a report request (type 34); getStatus() is its status,
// 0 for success.
package com.ibm.mqtt;

public class MqttReportAck extends MqttPacket {
    private int status;

    public MqttReportAck() {
        super(34);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
