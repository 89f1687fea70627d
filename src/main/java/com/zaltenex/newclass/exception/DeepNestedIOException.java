package com.zaltenex.newclass.exception;

import java.io.IOException;

/** A stored value that can't be read back, with the cause that stopped the reading. */
public class DeepNestedIOException extends IOException {

    public DeepNestedIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
