/*
 * Stand-in for MPAndroidChart's XAxis: the axis settings plus its position.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition p) {
        position = p;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
