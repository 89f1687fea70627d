/*
 * Collects the home discover page's content as an ordered list of (view type, entries) pairs, plus
 * a DiscoverSections holding the raw section responses. Callers append or insert pairs in display
 * order. The fragment reads getLastSectionSize to decide whether paging can continue.
 */
package com.zaltenex.newclass.ui.home.course;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class DiscoverModel<T> {
    private DiscoverSections sections;
    /**
     * Each pair's first value is a view type and its second the entries for that section; list
     * order is display order.
     */
    private List<Pair<Integer, List>> items = new ArrayList<>(4);

    public List<Pair<Integer, List>> getItems() {
        return items;
    }

    public void addItem(Pair<Integer, List> pair) {
        items.add(pair);
    }

    public void addItem(int index, Pair<Integer, List> pair) {
        items.add(index, pair);
    }

    /**
     * 最后一组的类型为8时返回其条目数，否则返回0
     */
    public int getLastSectionSize() {
        int size = 0;
        if (items.size() > 0) {
            Pair<Integer, List> pair = items.get(items.size() - 1);
            // The null check on first comes before the == 8 comparison, which unboxes the Integer
            // and would throw on null.
            if (pair != null && pair.first != null && pair.first == 8 && pair.second != null) {
                size = pair.second.size();
            }
        }
        return size;
    }

    public DiscoverSections getSections() {
        return sections;
    }

    public void setSections(DiscoverSections sections) {
        this.sections = sections;
    }
}
