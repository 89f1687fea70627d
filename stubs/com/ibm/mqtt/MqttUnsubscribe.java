// Stand-in for the push transport's MQTT fork (outside code, not served here), used by
// com.edu.push.EduPushClient. The unsubscribe request: the alias, the app id, the topics and the
// timestamp.
package com.ibm.mqtt;

import com.google.gson.annotations.SerializedName;

public class MqttUnsubscribe extends MqttPacket {
    @SerializedName("d")
    public long alias;
    @SerializedName("c")
    public String appId;
    @SerializedName("a")
    public String[] topics;
    @SerializedName("b")
    public String timestamp;

    public MqttUnsubscribe() {
        super(31);
    }
}
