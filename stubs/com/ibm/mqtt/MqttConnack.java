// Stand-in for the push transport's MQTT fork (outside code, not served here), used by
// com.edu.push.EduPushClient. The reply to a bind (connect) request (type 2); returnCode is its
// status, 0 for success.
package com.ibm.mqtt;

import com.google.gson.annotations.SerializedName;

public class MqttConnack extends MqttPacket {
    @SerializedName("b")
    public int returnCode;

    public MqttConnack() {
        super(2);
    }
}
