/*
 * Stand-in for cssparser's PropertyValue: one "property: value" pair of a CSS rule.
 */
package com.osbcp.cssparser;

public final class PropertyValue {
    private final String property;
    private final String value;

    public PropertyValue(String property, String value) {
        this.property = property;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return property + ": " + value;
    }
}
