// Stand-in for the push transport's MQTT fork (outside code, not served here), used by
// com.edu.push.EduPushClient. The report request: the alias, the app id, the extra values, the
// timestamp and the push way (sent as its ordinal).
package com.ibm.mqtt;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MqttReport extends MqttPacket {
    @SerializedName("d")
    public long alias;
    @SerializedName("c")
    public String appId;
    @SerializedName("a_5")
    public Map<String, String> extras;
    @SerializedName("b_4")
    public String timestamp;
    @SerializedName("f")
    public Enum<?> way;

    public MqttReport() {
        super(33);
    }
}
