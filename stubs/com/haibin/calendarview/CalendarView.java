/*
 * Stand-in for haibin CalendarView: a plain month view. It keeps the month shown and the selected
 * day, draws the month's days in a 7-column grid (scheme days with a dot in their scheme colour,
 * the selected day ringed), selects a day on tap, and tells the listeners. Scheme days come from
 * setSchemeDate; a selected day carries the scheme of the same date.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<String, Calendar> schemes = new HashMap<>();
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnCalendarInterceptListener interceptListener;
    private OnMonthChangeListener monthListener;
    private OnYearChangeListener yearListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        shownYear = now.get(java.util.Calendar.YEAR);
        shownMonth = now.get(java.util.Calendar.MONTH) + 1;
        selected = day(shownYear, shownMonth, now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener l) {
        selectListener = l;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener l) {
        interceptListener = l;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener l) {
        monthListener = l;
    }

    public void setOnYearChangeListener(OnYearChangeListener l) {
        yearListener = l;
    }

    /** Replaces the scheme days; keys are ignored, each day is filed by its date. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) {
            for (Calendar c : map.values()) {
                if (c != null) {
                    schemes.put(c.toString(), c);
                }
            }
        }
        if (selected != null) {
            selected.mergeScheme(schemes.get(selected.toString()));
        }
        invalidate();
    }

    /** Back to today's month, selecting today. */
    public void scrollToCurrent() {
        scrollToCalendar(getCurYear(), getCurMonth(), getCurDay());
    }

    /**
     * The smooth argument is ignored in this stub, which jumps straight to the next month and
     * redraws it, unlike the library, where it chooses whether the page change is animated.
     */
    public void scrollToNext(boolean smooth) {
        int y = shownYear, m = shownMonth + 1;
        if (m > 12) {
            m = 1;
            y++;
        }
        showMonth(y, m, 1);
    }

    /**
     * As in scrollToNext, smooth is ignored here, while in the library it decides whether moving
     * to the previous month is animated.
     */
    public void scrollToPre(boolean smooth) {
        int y = shownYear, m = shownMonth - 1;
        if (m < 1) {
            m = 12;
            y--;
        }
        showMonth(y, m, 1);
    }

    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month, day);
    }

    private void showMonth(int year, int month, int dayOfMonth) {
        boolean monthChanged = year != shownYear || month != shownMonth;
        boolean yearChanged = year != shownYear;
        shownYear = year;
        shownMonth = month;
        int d = Math.max(1, Math.min(dayOfMonth, daysIn(year, month)));
        selected = day(year, month, d);
        invalidate();
        if (yearChanged && yearListener != null) {
            yearListener.onYearChange(year);
        }
        if (monthChanged && monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, false);
        }
    }

    private Calendar day(int year, int month, int d) {
        Calendar c = new Calendar(year, month, d);
        c.mergeScheme(schemes.get(c.toString()));
        return c;
    }

    private static int daysIn(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Column (0 = Sunday) of the month's first day. */
    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    /** Taps a day of the shown month: the intercept listener may refuse it, else it is selected. */
    void clickDay(int dayOfMonth) {
        Calendar c = day(shownYear, shownMonth, dayOfMonth);
        if (interceptListener != null && interceptListener.onCalendarIntercept(c)) {
            interceptListener.onCalendarInterceptClick(c, true);
            return;
        }
        selected = c;
        invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(c, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(w, resolveSize(rowHeight * 6, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int col = (int) (event.getX() * 7 / getWidth());
        int row = (int) (event.getY() * 6 / getHeight());
        int d = row * 7 + col - firstColumn() + 1;
        if (d >= 1 && d <= daysIn(shownYear, shownMonth)) {
            clickDay(d);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 7f, rh = getHeight() / 6f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(rh / 3);
        int first = firstColumn();
        for (int d = 1; d <= daysIn(shownYear, shownMonth); d++) {
            int cell = first + d - 1;
            float cx = (cell % 7 + 0.5f) * cw, cy = (cell / 7 + 0.5f) * rh;
            Calendar marked = schemes.get(new Calendar(shownYear, shownMonth, d).toString());
            if (marked != null && marked.getSchemeColor() != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(marked.getSchemeColor());
                canvas.drawCircle(cx, cy, Math.min(cw, rh) * 0.4f, paint);
            }
            if (selected != null && selected.getYear() == shownYear && selected.getMonth() == shownMonth && selected.getDay() == d) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xFF3F7CFF);
                canvas.drawCircle(cx, cy, Math.min(cw, rh) * 0.45f, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF333333);
            canvas.drawText(String.valueOf(d), cx, cy + paint.getTextSize() / 3, paint);
        }
    }
}
