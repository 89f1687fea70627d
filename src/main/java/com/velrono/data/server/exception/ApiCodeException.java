/*
 * Carries a numeric business error code; the message reads "code: X message: Y".
 */
package com.velrono.data.server.exception;

/**
 * API 业务错误码异常
 */
public class ApiCodeException extends Exception {
    private int code;

    public ApiCodeException(int code, String message) {
        super("code: " + code + " message: " + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
