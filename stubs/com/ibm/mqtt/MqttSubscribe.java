// Stand-in for the push transport's MQTT fork (outside code, not served here), used by
// com.edu.push.EduPushClient. The subscribe request: the alias, the app id, the timestamp and
// setTopics(String[]) the topics.
package com.ibm.mqtt;

import com.google.gson.annotations.SerializedName;

public class MqttSubscribe extends MqttPacket {
    @SerializedName("e")
    public long alias;
    @SerializedName("d")
    public String appId;
    @SerializedName("c")
    public String timestamp;
    private String[] topics;

    public MqttSubscribe() {
        super(29);
    }

    public void setTopics(String[] topics) {
        this.topics = topics == null ? null : topics.clone();
    }
}
