/*
 * Reports whether an int array holds only zeros, treating an empty array as false rather than
 * true.
 */
package com.zaltenex.newclass.utils;

public class IntArrayUtils {
    public static boolean isAllZero(int[] intArray) {
        if (intArray.length < 1) {
            return false;
        }

        for (int i : intArray) {
            if (i != 0) {
                return false;
            }
        }
        return true;
    }
}
