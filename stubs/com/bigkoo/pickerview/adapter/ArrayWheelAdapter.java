/*
 * Stand-in for Android-PickerView's ArrayWheelAdapter: the same list adapter as the wheel view's.
 */
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> extends com.contrarywind.adapter.ArrayWheelAdapter<T> {
    public ArrayWheelAdapter(List<T> items) {
        super(items);
    }
}
