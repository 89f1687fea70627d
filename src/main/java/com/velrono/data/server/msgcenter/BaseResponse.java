/*
 * Wraps a status code and message for message-center replies.
 */
package com.velrono.data.server.msgcenter;

public class BaseResponse {
    public Status status;

    /**
     * A missing status counts as failure.
     */
    public boolean isSuccessful() {
        return status != null && status.isSuccessful();
    }

    public String getMessage() {
        if (status != null) {
            return status.code + " " + status.msg;
        }
        return "status is null!";
    }

    public static class Status {
        public int code;
        public String msg;

        public boolean isSuccessful() {
            // Success means a code from 1 to 100, so 0 or 101 fail.
            return code >= 1 && code <= 100;
        }

    }
}
