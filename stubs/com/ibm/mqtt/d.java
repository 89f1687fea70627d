// Stand-in for the push transport's MQTT fork (outside code, not served here), under the names
// its caller com.edu.push.EduPushClient uses. The reply to a bind request (type 2); b is its
// status, 0 for success.
package com.ibm.mqtt;

public class d extends MqttPacket {
    public int b;

    public d() {
        super(2);
    }
}
