/*
 * Stores sections as pairs of a key and an item list, and maps flat positions to sections by
 * counting items only. Subclasses draw the pinned header, and getPinnedState drives
 * PinnedExpandableListView.
 */
package com.yy.android.educommon.widget;

import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedExpandableListAdapter<K, V> extends BaseExpandableListAdapter
        implements AbsListView.OnScrollListener, SectionIndexer {

    private List<Pair<K, List<V>>> groups = new ArrayList<Pair<K, List<V>>>();

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamp the section into the valid range
        if (section < 0) {
            section = 0;
        }
        if (section > groups.size() - 1) {
            section = groups.size() - 1;
        }
        if (section == 0) {
            return 0;
        }
        // Sums the sizes of earlier sections. With sizes 3, 2, 4, section 2 gives 5, and section 9
        // clamps to 2 and also gives 5. With no sections the result is 0.
        int totalCount = 0;
        for (int i = 0; i < section; i++) {
            totalCount += groups.get(i).second.size();
        }
        return totalCount;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position == 0) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < groups.size(); i++) {
            // With sizes 3, 2, 4, position 4 falls in 3..4 and returns 1; a position past the last
            // item returns -1.
            if (position >= total && position < total + groups.get(i).second.size()) {
                return i;
            }
            total += groups.get(i).second.size();
        }
        return -1;
    }

    public abstract void configurePinnedHeader(View header, int position, int alpha);

    /**
     * 0: header gone, 1: header visible, 2: header pushed up by the next section
     */
    public int getPinnedState(int position) {
        if (position < 0 || getGroupCount() == 0) {
            return 0;
        }
        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        // With sizes 3, 2, 4, position 4 sits just before section 2, which starts at 5, so the
        // state is 2.
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }
}
