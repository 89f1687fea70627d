// Stand-in for the push transport's MQTT fork (outside code, not served here), used by
// com.edu.push.EduPushClient. Base of its packets: getType() is the packet type (a packet read
// into this object may set another, through setType), setMsgId(long) sets the message id. Request
// types are one below their reply types (1/2, 27/28, 29/30, 31/32, 33/34), as in MQTT's own pairs.
// The connection sends a packet's fields as JSON; fields named for their use keep the fork's short
// names as their JSON keys.
package com.ibm.mqtt;

public abstract class MqttPacket {
    private int type;
    private long msgId;

    protected MqttPacket(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Set by the connection when it reads a packet of this type into this object. */
    public void setType(int type) {
        this.type = type;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }
}
