/*
 * Checked exception carrying an integer code alongside its message.
 */
package com.lorlanex.android.platform.exception;

/**
 * 带 code 的 Exception
 */
public class CodedException extends Exception {

    private int code;
    private String detail;

    public CodedException(String detailMessage) {
        super(detailMessage);
    }

    public CodedException(int code, String detailMessage) {
        // Code 404 and message "Not found" give the message "404:Not found"; the one-argument
        // constructor leaves code at 0.
        super(code + ":" + detailMessage);

        this.code = code;
        this.detail = detailMessage;
    }

    public int getCode() {
        return code;
    }
}
