/*
 * Three-valued switch whose ints, NONE -1, FALSE 0 and TRUE 1, are what the preferences store.
 */
package com.zaltenex.ijkconfig.model;

public enum TriState {
    NONE(-1),
    FALSE(0),
    TRUE(1);

    private final int _value;

    TriState(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    @Override
    public String toString() {
        return "" + _value;
    }

    /**
     * Linear search over the constants, so 0 gives FALSE; any int outside -1..1 throws
     * IllegalArgumentException.
     */
    public static TriState fromValue(int value) {
        final TriState[] values = values();

        for (TriState v: values) {
            if (v._value == value) {
                return v;
            }
        }

        throw new IllegalArgumentException(TriState.class.getName() + " invalid value: " + value);
    }
}
