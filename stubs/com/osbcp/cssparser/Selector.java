/*
 * Stand-in for cssparser's Selector: one selector of a rule; toString() is its text.
 */
package com.osbcp.cssparser;

public final class Selector {
    private final String text;

    public Selector(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
