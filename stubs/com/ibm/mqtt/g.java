// Stand-in for the push transport's MQTT fork (outside code, not served here), under the names
// its caller com.edu.push.EduPushClient uses. The report request: d the alias, c the app id,
// a_5 the extra values, b_4 the timestamp, f the push way (sent as its ordinal).
package com.ibm.mqtt;

import java.util.Map;

public class g extends MqttPacket {
    public long d;
    public String c;
    public Map<String, String> a_5;
    public String b_4;
    public Enum<?> f;

    public g() {
        super(33);
    }
}
