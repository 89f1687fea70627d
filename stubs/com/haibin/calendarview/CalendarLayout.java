/*
 * Stand-in for haibin CalendarView's CalendarLayout: the container that holds the calendar and
 * the content below it. Here a plain vertical LinearLayout (no week/month folding).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
