/*
 * Stand-in for ScrollableLayout's OnFlingOverListener: the distance a fling had left when the
 * layout reached its end, to be passed on to the content.
 */
package ru.noties.scrollable;

public interface OnFlingOverListener {
    void onFlingOver(int y, long duration);
}
