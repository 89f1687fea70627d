package com.contrarywind.adapter;

import java.util.List;

/**
 *  基于 List 的滚轮适配器
 * @param <T>
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private List<T> a;

    public ArrayWheelAdapter(List<T> items) {
        this.a = items;
    }

    @Override
    public Object getItem(int index) {
        // A null list or an out-of-range index yields an empty string, never null or an exception.
        if (a != null && index >= 0 && index < a.size()) {
            return a.get(index);
        }
        return "";
    }

    @Override
    public int getItemsCount() {
        return a == null ? 0 : a.size();
    }

    @Override
    public int indexOf(Object o) {
        // Returns -1 both when there is no list and when the item is absent.
        return a == null ? -1 : a.indexOf(o);
    }
}
