package com.lorlanex.android.platform.widgets;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over labelled sections: each pair is a section label with its items, and
 * the sections' items follow one another as the adapter positions.
 */
public abstract class BaseSectionAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<Pair<String, List<T>>> mPairs;

    public void setPairs(List<Pair<String, List<T>>> pairs) {
        mPairs = pairs;
    }

    public List<Pair<String, List<T>>> getPairs() {
        return mPairs;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mPairs != null) {
            for (Pair<String, List<T>> pair : mPairs) {
                count += sizeOf(pair);
            }
        }
        return count;
    }

    /**
     * The item at an adapter position, or null when the position is outside every section.
     */
    public T getItem(int position) {
        int section = getSectionForPosition(position);
        if (section < 0) {
            return null;
        }
        return mPairs.get(section).second.get(position - getPositionForSection(section));
    }

    /**
     * The index of the section holding the position, or -1.
     */
    public int getSectionForPosition(int position) {
        if (mPairs == null || position < 0) {
            return -1;
        }
        int start = 0;
        for (int i = 0; i < mPairs.size(); i++) {
            int size = sizeOf(mPairs.get(i));
            if (position < start + size) {
                return i;
            }
            start += size;
        }
        return -1;
    }

    /**
     * The adapter position of the section's first item.
     */
    public int getPositionForSection(int section) {
        int position = 0;
        if (mPairs != null) {
            for (int i = 0; i < section && i < mPairs.size(); i++) {
                position += sizeOf(mPairs.get(i));
            }
        }
        return position;
    }

    private int sizeOf(Pair<String, List<T>> pair) {
        return pair == null || pair.second == null ? 0 : pair.second.size();
    }
}
