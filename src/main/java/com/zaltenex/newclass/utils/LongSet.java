package com.zaltenex.newclass.utils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of long ids (e.g. the download ids ticked in a manage list), kept in insertion order.
 */
public class LongSet {

    private final Set<Long> values = new LinkedHashSet<>();

    public boolean add(long value) {
        return values.add(value);
    }

    public boolean remove(long value) {
        return values.remove(value);
    }

    public boolean contains(long value) {
        return values.contains(value);
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void clear() {
        values.clear();
    }

    public long[] toArray() {
        long[] result = new long[values.size()];
        int i = 0;
        for (Long value : values) {
            result[i++] = value;
        }
        return result;
    }
}
