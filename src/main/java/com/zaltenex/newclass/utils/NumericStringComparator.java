/*
 * Orders two Strings by the ints NetSpeedFormatter.toInt returns for them; if either argument is
 * not a String, the result is always 1.
 */
package com.zaltenex.newclass.utils;

import java.util.Comparator;

public class NumericStringComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof String && o2 instanceof String) {
            int first = NetSpeedFormatter.toInt((String) o1);
            int second = NetSpeedFormatter.toInt((String) o2);
            return Integer.compare(first, second);
        }
        return 1;
    }
}
