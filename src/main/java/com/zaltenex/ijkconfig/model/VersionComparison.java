/*
 * Maps each SDK comparison to the suffix IjkOptionValue looks for at the end of an sdk string.
 */
package com.zaltenex.ijkconfig.model;

public enum VersionComparison {
    LESS("-"),
    EQUAL(""),
    MORE("+");

    private final String _symbol;

    VersionComparison(String symbol) {
        _symbol = symbol;
    }

    public String getSymbol() {
        return _symbol;
    }

    @Override
    public String toString() {
        return "" + _symbol;
    }
}
