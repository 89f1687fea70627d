// Stand-in for the push transport's MQTT fork (outside code, not served here), used by
// com.edu.push.EduPushClient. The reply to an unsubscribe request (type 32).
package com.ibm.mqtt;

public class MqttUnsuback extends MqttPacket {
    public MqttUnsuback() {
        super(32);
    }
}
