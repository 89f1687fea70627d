/*
 * Exposes a List as wheel items by position and tolerates a null list.
 */
package com.contrarywind.adapter;

import java.util.List;

/**
 *  基于 List 的滚轮适配器
 * @param <T>
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int index) {
        if (items != null && index >= 0 && index < items.size()) {
            return items.get(index);
        }
        // A null list or an index outside 0..size-1 yields an empty string instead of an
        // exception.
        return "";
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int indexOf(Object o) {
        return items == null ? -1 : items.indexOf(o);
    }
}
