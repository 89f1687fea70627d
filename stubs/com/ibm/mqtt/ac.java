// Stand-in for the push transport's MQTT fork (outside code, not served here), under the names
// its caller com.edu.push.EduPushClient uses. The subscribe request: e the alias, d the app
// id, c the timestamp, a(String[]) the topics.
package com.ibm.mqtt;

public class ac extends MqttPacket {
    public long e;
    public String d;
    public String c;
    private String[] topics;

    public ac() {
        super(29);
    }

    public void a(String[] topics) {
        this.topics = topics == null ? null : topics.clone();
    }
}
