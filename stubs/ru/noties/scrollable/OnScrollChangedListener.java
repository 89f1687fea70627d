/*
 * Stand-in for ScrollableLayout's OnScrollChangedListener.
 */
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
