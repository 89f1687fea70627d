/*
 * Holds the item list and a set of pre-selected positions for TagFlowLayout. TagFlowLayout
 * registers itself as the one data-changed listener in setAdapter. After that, notifyDataChanged,
 * including the call made by setSelectedList, rebuilds every tag view and reapplies the
 * pre-selection. The overridable hooks are called by the layout when tags are checked, unchecked,
 * or clicked while disabled.
 */
package com.lorlanex.android.platform.widgets.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的数据源：每项由 getView 生成标签视图。
 */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private List<T> datas;
    private OnDataChangedListener onDataChangedListener;
    /**
     * Positions to check when the views are rebuilt; user taps do not change this set.
     */
    private final Set<Integer> checkedPosList = new HashSet<>();

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    @SafeVarargs
    public TagAdapter(T... datas) {
        // Copies the varargs into a new ArrayList, while the List constructor stores the caller's
        // list reference.
        this.datas = new ArrayList<>(Arrays.asList(datas));
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    /** 预先选中的位置（在 setAdapter 之前或 notifyDataChanged 时生效）。 */
    public void setSelectedList(int... poses) {
        Set<Integer> set = new HashSet<>();
        for (int pos : poses) {
            set.add(pos);
        }
        // Duplicate positions collapse in the set.
        setSelectedList(set);
    }

    public void setSelectedList(Collection<Integer> set) {
        // Replaces rather than adds; null clears the pre-selection.
        checkedPosList.clear();
        if (set != null) {
            checkedPosList.addAll(set);
        }
        // Has no effect until a listener is registered, so calls before setAdapter only store the
        // set.
        notifyDataChanged();
    }

    /**
     * Returns the live set, not a copy; TagFlowLayout reads it during each rebuild.
     */
    Set<Integer> getPreCheckedList() {
        return checkedPosList;
    }

    public int getCount() {
        // A null list counts as empty; getItem still indexes the list directly.
        return datas == null ? 0 : datas.size();
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** 某项被选中时调用。 */
    public void onSelected(int position, View view) {
    }

    /** 某项取消选中时调用。 */
    public void unSelected(int position, View view) {
    }

    /** 返回 true 的项在显示时即为选中。 */
    public boolean setSelected(int position, T t) {
        return false;
    }

    /** 返回 false 的项不能被选中。 */
    public boolean isEnable(int position) {
        return true;
    }

    /** 点击了不能选中的项。 */
    public void onUnableClicked(int position) {
    }
}
