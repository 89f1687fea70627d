/*
 * Copies the calendar dialog's six annotated views out of a source view into its fields, and
 * clears them again on unbind.
 */
package com.zaltenex.newclass.cspro.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.haibin.calendarview.CalendarView;

public class CSProCalendarDialog_ViewBinding implements Unbinder {
    private CSProCalendarDialog target;

    @UiThread
    public CSProCalendarDialog_ViewBinding(CSProCalendarDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted field
        // name goes into that error message.
        target.ivPreMonth = Utils.findRequiredViewAsType(source, R.id.iv_pre_month, "field 'ivPreMonth'", ImageView.class);
        target.tvYearMonth = Utils.findRequiredViewAsType(source, R.id.tv_year_month, "field 'tvYearMonth'", TextView.class);
        target.ivNextMonth = Utils.findRequiredViewAsType(source, R.id.iv_next_month, "field 'ivNextMonth'", ImageView.class);
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, com.zaltenex.newclass.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CSProCalendarDialog target = this.target;
        // A second unbind throws instead of passing silently, because target is cleared on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that the binder no longer holds the dialog.
        this.target = null;

        target.ivPreMonth = null;
        target.tvYearMonth = null;
        target.ivNextMonth = null;
        target.calendarView = null;
        target.tvCancel = null;
        target.tvOk = null;
    }
}
