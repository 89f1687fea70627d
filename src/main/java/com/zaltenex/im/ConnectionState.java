/*
 * Maps each integer connection code to one of three states; fromCode reads a table filled once
 * when the enum loads and returns null for any other code.
 */
package com.zaltenex.im;

import java.util.HashMap;
import java.util.Map;

/**
 * 连接状态
 */
public enum ConnectionState {
    FAIL(0),
    LOADING(1),
    SUCCESS(2);

    ConnectionState(int code) {
        this.code = code;
    }

    public final int code;

    private static final Map<Integer, ConnectionState> codeMap = new HashMap<>();

    static {
        for (ConnectionState state : values()) {
            codeMap.put(state.code, state);
        }
    }

    public static ConnectionState fromCode(int code) {
        return codeMap.get(code);
    }
}
