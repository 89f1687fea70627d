/*
 * Raised when SNI can't be set; seeing it turns off IP substitution.
 */
package com.lorlanex.android.highavailable.http;

import java.io.IOException;

public class SniConfigException extends IOException {
    public SniConfigException(String message, Throwable e) {
        super(message, e);
    }
}
