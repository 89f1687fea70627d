package com.zaltenex.edu.service.growth.event;

/**
 * A failure of the class media: the code tells which (1 joining the channel, 2 connection lost,
 * 4 the live SDK refused the business auth, 6 the SDK connection or the platform is gone, 7 the
 * engine could not start), with the SDK's error number or a message for the user.
 */
public class OnMediaFailEvent {
    private int code;
    private int error;
    private String message;

    public OnMediaFailEvent(int code, int error) {
        this.code = code;
        this.error = error;
    }

    public OnMediaFailEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
