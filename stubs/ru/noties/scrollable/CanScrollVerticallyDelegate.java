/*
 * Stand-in for ScrollableLayout's CanScrollVerticallyDelegate: whether the inner content can still
 * scroll in a direction (negative = up).
 */
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
