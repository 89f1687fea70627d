package com.velrono.data.server.exception;

/**
 * 数据异常。
 */
public class ServerDataException extends Exception {
}
