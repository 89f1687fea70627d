/*
 * Holds an ordered list of videos plus a cursor to the current one. setItems replaces the
 * contents, setIndex moves the cursor directly and next advances it by one. Most methods lock on
 * the playlist instance. An out-of-range index yields null rather than throwing.
 */
package com.zaltenex.newclass.video;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class VideoPlaylist<T extends VideoResource> {
    /**
     * Playlist items
     */
    private ArrayList<T> items = new ArrayList<>();
    /**
     * Current playing index
     */
    private int index = 0;

    public VideoPlaylist() {
    }

    public ArrayList<T> getItems() {
        // Returns the live backing list, not a copy, and reads it without taking the lock.
        return items;
    }

    public void setItems(ArrayList<T> items) {
        synchronized (this) {
            // Copying first keeps this correct when the argument is this playlist's own list,
            // which clear would otherwise empty before addAll.
            ArrayList<T> copy = new ArrayList<>(items);
            this.items.clear();
            // The cursor is not reset, so it can point past the new end; getCurrentItem then
            // returns null.
            this.items.addAll(copy);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        synchronized (this) {
            this.index = index;
        }
    }

    @Nullable
    public T next() {
        synchronized (this) {
            // Stops at the last item: with 3 items and index 2, the check 3 < 3 fails, so the
            // cursor stays and null is returned.
            if (index + 1 < items.size()) {
                index += 1;
                return getItemAt(index);
            }
            return null;
        }
    }

    @Nullable
    public T getItemAt(int index) {
        synchronized (this) {
            if (index >= 0 && index < items.size()) {
                return items.get(index);
            }
            return null;
        }
    }

    @Nullable
    public T getCurrentItem() {
        synchronized (this) {
            return getItemAt(index);
        }
    }
}
