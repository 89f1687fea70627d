package com.velrono.data.server.exception;

public class ServerMessageException extends Exception {
    /**
     * getMessage returns this field, not the superclass message.
     */
    private String message;

    @Override
    public String getMessage() {
        return message;
    }
}
