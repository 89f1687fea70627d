/*
 * Stand-in for cssparser's Rule: its selectors and its property values, in source order.
 */
package com.osbcp.cssparser;

import java.util.ArrayList;
import java.util.List;

public final class Rule {
    private final List<Selector> selectors = new ArrayList<>();
    private final List<PropertyValue> propertyValues = new ArrayList<>();

    public List<Selector> getSelectors() {
        return selectors;
    }

    public List<PropertyValue> getPropertyValues() {
        return propertyValues;
    }
}
