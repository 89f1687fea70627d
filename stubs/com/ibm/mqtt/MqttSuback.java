// Stand-in for the push transport's MQTT fork (outside code, not served here), used by
// com.edu.push.EduPushClient. The reply to a subscribe request (type 30).
package com.ibm.mqtt;

public class MqttSuback extends MqttPacket {
    public MqttSuback() {
        super(30);
    }
}
