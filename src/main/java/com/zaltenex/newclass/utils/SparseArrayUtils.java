package com.zaltenex.newclass.utils;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class SparseArrayUtils {

    /**
     * Replaces the content of dest with the entries of src (dest is cleared first; a null src
     * leaves it empty).
     */
    public static <T> void copy(SparseArray<T> src, SparseArray<T> dest) {
        dest.clear();
        if (src == null) {
            return;
        }
        for (int i = 0; i < src.size(); i++) {
            dest.put(src.keyAt(i), src.valueAt(i));
        }
    }

    /**
     * The values in key order.
     */
    public static <T> List<T> toList(SparseArray<T> array) {
        if (array == null) {
            return new ArrayList<>();
        }
        List<T> list = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            list.add(array.valueAt(i));
        }
        return list;
    }
}
