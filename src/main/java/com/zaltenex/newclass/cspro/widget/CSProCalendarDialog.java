/*
 * Shows a bottom-sheet month calendar that opens on a chosen date and reports the picked day to a
 * listener when the user confirms. A caller sets the start date and the listener, then shows the
 * dialog. onCreate binds the views, scrolls the calendar to that date and wires the header and
 * buttons. onClick routes each button to month paging, cancel or confirm. The header label follows
 * the calendar through the month-change callback, so arrow paging and swiping both keep it
 * current.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltenex.newclass.R;
import com.haibin.calendarview.CalendarView;
import com.lorlanex.android.platform.utils.DateRangeUtils;
import com.lorlanex.android.platform.widgets.BaseBottomDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CSProCalendarDialog extends BaseBottomDialog implements View.OnClickListener{

    @BindView(R.id.iv_pre_month)
    ImageView ivPreMonth;
    @BindView(R.id.tv_year_month)
    TextView tvYearMonth;
    @BindView(R.id.iv_next_month)
    ImageView ivNextMonth;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(com.zaltenex.newclass.R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    /**
     * Read only in onCreate, so it must be set before the dialog is first created; null means
     * today.
     */
    private Date selectedDate;

    /**
     * May stay null; confirming then just dismisses without reporting anything.
     */
    private OnDateSelectListener dateSelectListener;

    public CSProCalendarDialog(@NonNull Context context) {
        super(context);
    }

    public void setDate(Date date) {
        this.selectedDate = date;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cspro_layout_calender_dialog);
        // Binds the annotated fields through the binding class, using the dialog as both target
        // and view source, so it must run after setContentView or the required lookups fail.
        ButterKnife.bind(this, this);
        if (selectedDate == null) {
            selectedDate = new Date();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        tvYearMonth.setText(formatter.format(selectedDate));
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);
        // Calendar.MONTH counts from zero while the calendar view takes one-based months, so a
        // date in March gives MONTH 2 and is passed as 3.
        calendarView.scrollToCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                tvYearMonth.setText(DateRangeUtils.formatYearMonth(year, month));
            }
        });
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        ivNextMonth.setOnClickListener(this);
        ivPreMonth.setOnClickListener(this);

        // Sets the window to the full screen width with its height wrapping the content; this runs
        // after setContentView, so the window already holds the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_next_month) {
            calendarView.scrollToNext(true);
        } else if (viewId == R.id.iv_pre_month) {
            calendarView.scrollToPre(true);
        } else if (viewId == com.zaltenex.newclass.R.id.tv_cancel) {
            dismiss();
        } else if (viewId == R.id.tv_ok) {
            if (dateSelectListener != null) {
                // Reads year, month and day from the calendar view's current selection rather than
                // from selectedDate, so a day tapped after paging is the one reported.
                dateSelectListener.onDateSelected(calendarView.getSelectedCalendar().getYear(),
                        calendarView.getSelectedCalendar().getMonth(), calendarView.getSelectedCalendar().getDay());
            }
            dismiss();
        }
        // Runs for every click, including the paging arrows and cancel, so each one is tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnDateSelectListener {
        void onDateSelected(int year, int month, int day);
    }
}
