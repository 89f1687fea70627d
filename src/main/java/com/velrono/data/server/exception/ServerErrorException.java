/*
 * Keeps an error code and builds the message as "code/message"; the one-argument constructor uses
 * code 0.
 */
package com.velrono.data.server.exception;

/**
 * 服务器报错时抛出的异常，消息由错误码和错误信息组成。
 */
public class ServerErrorException extends Exception {
    private int code;

    public ServerErrorException(int code, String message) {
        super(code + "/" + message);
        this.code = code;
    }

    public ServerErrorException(String message) {
        this(0, message);
    }
}
