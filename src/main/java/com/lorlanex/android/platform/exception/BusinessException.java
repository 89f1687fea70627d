/*
 * Checked exception carrying only a message, for a business-level failed result.
 */
package com.lorlanex.android.platform.exception;

/**
 * 业务结果不符合预期（请求本身成功）。
 */
public class BusinessException extends Exception {
    public BusinessException(String message) {
        super(message);
    }
}
