/*
 * Checked exception that stores an integer code next to its plain message.
 */
package com.lorlanex.android.platform.exception;

/**
 * 带 code 的 Exception
 */
public class ErrorCodeException extends Exception {
    private int code;

    public ErrorCodeException(int code, String message) {
        super(message);

        this.code = code;
    }
}
