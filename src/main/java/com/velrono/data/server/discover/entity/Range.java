/*
 * Holds a from/to pair of ints with checks for overlap, containment, equality in either direction
 * and which end to anchor to.
 */
package com.velrono.data.server.discover.entity;

import androidx.annotation.Nullable;

/**
 * Range for the selection.
 * <p/>
 * 1. 判断参数指定的范围是否包含在该Range范围内。
 * 2. 判断参数指定的范围是否有端点落在该Range内部。
 * 3. 根据目标位置，确定将该Range范围的左边还是右边端点作为参照。
 * 4. 判断参数指定的范围是否与该Range相等。
 */
public class Range {
    public int from;
    public int to;

    public Range(int from, int to) {
        this.from = from;
        this.to = to;
    }

    /**
     * @return 如果参数指定的范围（两个int）中至少有一个在当前范围内（即from和to之间）返回true
     * (不包含from and to)
     */
    public boolean isWrappedBy(int start, int end) {
        // Both tests are strict, so an endpoint equal to from or to does not count. For
        // Range(2,5), (5,8) gives false and (3,8) gives true.
        return (start > from && start < to) || (end > from && end < to);
    }

    /**
     * @return true如果参数指定的范围包含在该Range范围内（不含from端点，含to端点）
     */
    public boolean contains(int start, int end) {
        int min = Math.min(start, end); // 假定start可以在end之后
        int max = Math.max(start, end);
        // With from strict and to inclusive, Range(2,5) contains (3,5) but not (2,4).
        return from < min && to >= max;
    }

    /**
     * @return true如果参数指定的范围与该Range相等（不区分方向）
     */
    public boolean isEqual(int start, int end) {
        return (from == start && to == end) || (from == end && to == start);
    }

    /**
     * @return 目标位置离to更近（或位于正中）时返回to，否则返回from
     */
    public int getAnchorPosition(int target) {
        // Same as target-from >= to-target. For Range(0,10), target 5 gives 0 and picks to; target
        // 4 gives -2 and picks from.
        return (target - from - (to - target) >= 0) ? to : from;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Unlike isEqual, equals depends on direction, so Range(2,5) does not equal Range(5,2).
        if (obj instanceof Range) {
            Range range = (Range) obj;
            return (range.from == from && range.to == to);
        } else {
            return super.equals(obj);
        }
    }
}
