// Stand-in for the push transport's MQTT fork (outside code, not served here), under the names
// its caller com.edu.push.EduPushClient uses. The reply to a subscribe request (type 30).
package com.ibm.mqtt;

public class aa extends MqttPacket {
    public aa() {
        super(30);
    }
}
