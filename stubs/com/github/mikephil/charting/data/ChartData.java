/*
 * Stand-in for MPAndroidChart's ChartData: the list of data sets and their value bounds.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> sets = new ArrayList<>();

    @SafeVarargs
    public ChartData(T... dataSets) {
        Collections.addAll(sets, dataSets);
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < sets.size() ? sets.get(index) : null;
    }

    public Entry getEntryForHighlight(Highlight highlight) {
        T set = getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) {
            return null;
        }
        // Needs an exact x match and returns the first such entry; MPAndroidChart picks the entry
        // with the closest x.
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == highlight.getX()) {
                return e;
            }
        }
        return null;
    }

    public int getDataSetCount() {
        return sets.size();
    }

    public List<T> getDataSets() {
        return sets;
    }

    public float getXMin() {
        float m = Float.MAX_VALUE;
        for (T s : sets) for (int i = 0; i < s.getEntryCount(); i++) m = Math.min(m, s.getEntryForIndex(i).getX());
        // Empty data gives 0 here; MPAndroidChart keeps its Float.MAX_VALUE start value.
        return m == Float.MAX_VALUE ? 0 : m;
    }

    public float getXMax() {
        float m = -Float.MAX_VALUE;
        for (T s : sets) for (int i = 0; i < s.getEntryCount(); i++) m = Math.max(m, s.getEntryForIndex(i).getX());
        return m == -Float.MAX_VALUE ? 0 : m;
    }

    public float getYMin() {
        float m = Float.MAX_VALUE;
        for (T s : sets) for (int i = 0; i < s.getEntryCount(); i++) m = Math.min(m, s.getEntryForIndex(i).getY());
        return m == Float.MAX_VALUE ? 0 : m;
    }

    public float getYMax() {
        float m = -Float.MAX_VALUE;
        for (T s : sets) for (int i = 0; i < s.getEntryCount(); i++) m = Math.max(m, s.getEntryForIndex(i).getY());
        return m == -Float.MAX_VALUE ? 0 : m;
    }
}
