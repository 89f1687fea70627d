/*
 * Keeps distinct ints in ascending order in the first size slots of an array, found by binary
 * search, so lookups take logarithmic time while add and remove shift the tail.
 */
package com.zaltenex.newclass.utils;

import java.util.Arrays;

/** A set of ints kept sorted in a growing array. */
public class IntSet {

    private int[] values = new int[8];
    private int size;

    private int indexOf(int value) {
        return Arrays.binarySearch(values, 0, size, value);
    }

    public boolean contains(int value) {
        return indexOf(value) >= 0;
    }

    /** Adds the value; false when it was there already. */
    public boolean add(int value) {
        int index = indexOf(value);
        if (index >= 0) {
            return false;
        }
        // A miss returns minus the insertion point minus one; e.g. adding 7 to [2, 5, 9] gives -3,
        // so at is 2 and 9 moves one slot right.
        int at = -index - 1;
        if (size == values.length) {
            // Doubles capacity when full: 8, then 16, and so on.
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(values, at, values, at + 1, size - at);
        values[at] = value;
        size++;
        return true;
    }

    public boolean remove(int value) {
        int index = indexOf(value);
        if (index < 0) {
            return false;
        }
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        return true;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void clear() {
        // Slots past size are ignored, so old values need no wiping.
        size = 0;
    }

    public int[] toArray() {
        return Arrays.copyOf(values, size);
    }
}
