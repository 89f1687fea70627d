// Stand-in for the push transport's MQTT fork (outside code, not served here), under the names
// its caller com.edu.push.EduPushClient uses. The unsubscribe request: d the alias, c the app
// id, a the topics, b the timestamp.
package com.ibm.mqtt;

public class ag extends MqttPacket {
    public long d;
    public String c;
    public String[] a;
    public String b;

    public ag() {
        super(31);
    }
}
