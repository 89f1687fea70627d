/*
 * Serializable bean with a String number and an int type, each behind a plain getter and setter.
 */
package com.velrono.data.server.study.entity;

import java.io.Serializable;

public class UserBuyServiceInfo implements Serializable {
    private String number;
    private int type;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
