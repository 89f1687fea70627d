/*
 * Lays out and draws a calendar grid of CalendarDay cells and turns taps into selections. setDate
 * and setShowMode rebuild the day list through buildDays. That list's length (rows × 7) drives
 * both onMeasure's height and onDraw's grid, which is why both methods also call requestLayout.
 * The selected day is kept apart from the shown period, so selecting a day never moves the grid.
 * Touches go first to an optional external GestureDetector and then to an internal one, whose
 * single taps become cell selections in onTap. EventCallback is asked for each cell's highlight on
 * every draw and is told about each selection.
 */
package com.zaltenex.newclass.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 月历/周历：首行是星期标题，下面是日期格子。MONTH 模式显示 setDate 所在月的所有周，
 * WEEK 模式只显示该日期所在的一周。选中日画实心圆，目标日画圆环，
 * EventCallback.isHighLight 返回 1 或 2 的日子下方画不同颜色的小圆点。点击日期即选中并回调。
 */
public class MonthView extends View {

    /**
     * setTargetDay strings must match this pattern exactly, with no leading zeros on month or day,
     * or the target ring is never drawn.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());

    public enum CalendarShowMode {
        MONTH, WEEK
    }

    public interface EventCallback {
        void onDaySelected(Calendar calendar, CalendarDay calendarDay);

        void onSelectDataChanged(Date newDate);

        /**
         * @return 0 无任务，1 有任务，2 任务已完成
         */
        int isHighLight(Date day);
    }

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_OTHER_MONTH = 0xFFBBBBBB;
    private static final int COLOR_HEADER = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF19B8F2;
    private static final int COLOR_HIGHLIGHT_1 = 0xFFFF9A2E;
    private static final int COLOR_HIGHLIGHT_2 = 0xFF4FDB98;

    private CalendarShowMode showMode = CalendarShowMode.MONTH;
    /**
     * Starts as now, time included; isSameDay compares only the date part, so the time does not
     * matter for drawing.
     */
    private Calendar selectCalendar = Calendar.getInstance();
    private Calendar shownDate = Calendar.getInstance();
    private final List<CalendarDay> days = new ArrayList<CalendarDay>();
    private String targetDay;
    private SimpleDateFormat headerFormat = new SimpleDateFormat("E", Locale.getDefault());
    private final String[] headers = new String[7];
    private EventCallback eventCallback;
    private GestureDetector externalDetector;
    private final GestureDetector tapDetector;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float headerHeight;
    private final float rowHeight;
    private final float density;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        headerHeight = 32 * density;
        rowHeight = 44 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density);
        ringPaint.setColor(COLOR_SELECTED);
        // onDown must return true, or the detector would not receive the rest of the gesture and
        // onSingleTapUp would never fire.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        // Fills the seven headers once for the current week so the first draw already has titles.
        setHeaderFormat(headerFormat, Calendar.getInstance());
        buildDays();
    }

    public void setEventCallback(EventCallback callback) {
        this.eventCallback = callback;
    }

    public void setGestureDetector(GestureDetector detector) {
        this.externalDetector = detector;
    }

    public void setShowMode(CalendarShowMode mode) {
        this.showMode = mode;
        buildDays();
        requestLayout();
        invalidate();
    }

    public CalendarShowMode getShowMode() {
        return showMode;
    }

    public void setTargetDay(String targetDay) {
        this.targetDay = targetDay;
        invalidate();
    }

    public void setSelectDate(Calendar calendar) {
        // The copy keeps later changes by the caller from moving the selection silently; the shown
        // month does not follow the selection.
        selectCalendar = (Calendar) calendar.clone();
        if (eventCallback != null) {
            eventCallback.onSelectDataChanged(selectCalendar.getTime());
        }
        invalidate();
    }

    public Date getSelectDate() {
        return selectCalendar.getTime();
    }

    /**
     * @return 选中日期的副本
     */
    public Calendar getSelectCalendar() {
        return (Calendar) selectCalendar.clone();
    }

    /**
     * 星期标题从 calendar 所在周的第一天起，按 format 格式化七天。
     */
    public void setHeaderFormat(SimpleDateFormat format, Calendar calendar) {
        this.headerFormat = format;
        Calendar c = (Calendar) calendar.clone();
        // Jumping to the locale's first weekday and stepping one day at a time makes header i
        // match grid column i, which buildDays aligns to the same first weekday.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        for (int i = 0; i < 7; i++) {
            headers[i] = headerFormat.format(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    /**
     * 显示 date 所在的月（MONTH）或周（WEEK）。
     */
    public void setDate(Calendar date) {
        shownDate = (Calendar) date.clone();
        buildDays();
        requestLayout();
        invalidate();
    }

    private void buildDays() {
        days.clear();
        Calendar c = (Calendar) shownDate.clone();
        int rows;
        if (showMode == CalendarShowMode.MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            // This counts the cells before day 1. With Sunday as the first weekday and the 1st on
            // a Wednesday, lead is (4 - 1 + 7) % 7 = 3. A 31-day month then needs 34 cells, and
            // (34 + 6) / 7 gives 5 rows, filled from the preceding Sunday.
            int lead = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
            int cells = lead + c.getActualMaximum(Calendar.DAY_OF_MONTH);
            rows = (cells + 6) / 7;
            c.add(Calendar.DAY_OF_MONTH, -lead);
        } else {
            // Week mode uses the same lead formula on the shown date itself, so the single row
            // starts on the first weekday of that date's week.
            int lead = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
            c.add(Calendar.DAY_OF_MONTH, -lead);
            rows = 1;
        }
        // Whole rows are always filled, so days.size() is always a multiple of 7, which
        // getRowCount and onTap depend on.
        for (int i = 0; i < rows * 7; i++) {
            days.add(CalendarDay.from(c));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private int getRowCount() {
        return days.size() / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is taken from the spec as given; the height is computed from the row count and
        // ignores the height spec. For 5 rows at density 2 that is 64 + 5 × 88 = 504 px.
        int height = (int) (headerHeight + getRowCount() * rowHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An external detector that consumes an event keeps it from the tap detector, which can
        // suppress selection for that gesture.
        if (externalDetector != null && externalDetector.onTouchEvent(event)) {
            return true;
        }
        return tapDetector.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        if (y < headerHeight) {
            return;
        }
        // The column is the x position divided by a seventh of the width, and the row is the
        // height below the header divided by the row height. A tap below the last row gives an
        // index past the list and is dropped.
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) ((y - headerHeight) / rowHeight);
        int index = row * 7 + col;
        if (col < 0 || col > 6 || index < 0 || index >= days.size()) {
            return;
        }
        CalendarDay day = days.get(index);
        // setSelectDate fires onSelectDataChanged first, so listeners see the date change before
        // onDaySelected.
        setSelectDate(day.getCalendar());
        if (eventCallback != null) {
            eventCallback.onDaySelected(day.getCalendar(), day);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting the baseline by half of -(ascent + descent) centers the glyphs vertically on
        // the given y.
        float textOffset = -(fm.ascent + fm.descent) / 2;

        textPaint.setColor(COLOR_HEADER);
        for (int i = 0; i < 7; i++) {
            if (headers[i] != null) {
                canvas.drawText(headers[i], cellWidth * (i + 0.5f), headerHeight / 2 + textOffset, textPaint);
            }
        }

        // The circle fits the smaller of the cell's width and height, less 4 dp of margin on each
        // side.
        float radius = Math.min(cellWidth, rowHeight) / 2 - 4 * density;
        for (int i = 0; i < days.size(); i++) {
            CalendarDay day = days.get(i);
            float cx = cellWidth * (i % 7 + 0.5f);
            float cy = headerHeight + rowHeight * (i / 7 + 0.5f);
            boolean selected = day.isSameDay(selectCalendar);
            Date date = day.getDate();
            if (selected) {
                circlePaint.setColor(COLOR_SELECTED);
                canvas.drawCircle(cx, cy, radius, circlePaint);
            } else if (targetDay != null && targetDay.equals(DATE_FORMAT.format(date))) {
                canvas.drawCircle(cx, cy, radius, ringPaint);
            }
            // In week mode every cell counts as in-month; in month mode the leading and trailing
            // days from neighboring months are grey.
            boolean inMonth = showMode == CalendarShowMode.WEEK || day.getMonth() == shownDate.get(Calendar.MONTH);
            textPaint.setColor(selected ? 0xFFFFFFFF : (inMonth ? COLOR_TEXT : COLOR_OTHER_MONTH));
            canvas.drawText(String.valueOf(day.getDay()), cx, cy + textOffset, textPaint);

            int highLight = eventCallback != null ? eventCallback.isHighLight(date) : 0;
            if (highLight != 0) {
                // Value 2 uses COLOR_HIGHLIGHT_2 and any other non-zero value uses
                // COLOR_HIGHLIGHT_1. The dot sits just inside the bottom of the day circle.
                circlePaint.setColor(highLight == 2 ? COLOR_HIGHLIGHT_2 : COLOR_HIGHLIGHT_1);
                canvas.drawCircle(cx, cy + radius - 3 * density, 2 * density, circlePaint);
            }
        }
    }
}
