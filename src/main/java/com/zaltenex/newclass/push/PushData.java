package com.zaltenex.newclass.push;

/** The envelope of a push message: its id, its event type and the message itself. */
public class PushData<T> {
    private long msgId;
    private int evType;
    private T data;

    public long getMsgId() {
        return msgId;
    }

    public int getEvType() {
        return evType;
    }

    public T getData() {
        return data;
    }
}
