/*
 * Serializable entry holding a context String and an int state, read and written through getters
 * and setters; LogisticsDetailRes returns a list of these.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class BuyOrderDeliveryNo100 implements Serializable {
    private String context;
    private int state;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
