// Stand-in for the push transport's MQTT fork (outside code, not served here), under the names
// its caller com.edu.push.EduPushClient uses. The reply to an unsubscribe request (type 32).
package com.ibm.mqtt;

public class ae extends MqttPacket {
    public ae() {
        super(32);
    }
}
