/*
 * Event carrying an int retry type in a public field; the nested RetryType interface declares no
 * members.
 */
package com.zaltenex.edu.module.activity.message;

import com.zaltenex.edu.base.event.BaseMarker;

public class RetryClassEvent extends BaseMarker {
    public interface RetryType {
    }

    public int type;
    public RetryClassEvent(int type) {
        this.type = type;
    }
}
