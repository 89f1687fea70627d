/*
 * Six constants naming component lifecycle stages, declared in order from CREATE to DESTROY, with
 * no behavior of their own.
 */
package com.zaltenex.ghost.display;

public enum Lifecycle {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
