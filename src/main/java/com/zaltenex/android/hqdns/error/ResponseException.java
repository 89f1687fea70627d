/*
 * Checked exception for an HTTP failure, with a message such as "code: 404 msg: Not Found".
 */
package com.zaltenex.android.hqdns.error;

public class ResponseException extends Exception {
    public ResponseException(int code, String msg) {
        super("code: " + code + " msg: " + msg);
    }
}
