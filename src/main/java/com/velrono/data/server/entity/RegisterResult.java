package com.velrono.data.server.entity;

import java.io.Serializable;

public class RegisterResult implements Serializable {

    /** The text shown for an account-service result code that came without a message. */
    public static String getMessage(int code) {
        return "操作失败:" + code;
    }
}
