/*
 * Looks up the schedule dialog's seven views from a source view and wires the learn button and the
 * close icon to onViewClicked. On unbind it clears both the fields and those two click listeners.
 * The two views that have listeners are also kept in their own fields, so unbind can detach the
 * listeners even after the dialog's fields are nulled.
 */
package com.zaltenex.newclass.cspro.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class CSProCourseScheduleDialog_ViewBinding implements Unbinder {
    private CSProCourseScheduleDialog target;

    /**
     * Holds the tv_learn view whose listener is set below.
     */
    private View view2131299451;
    /**
     * Holds the iv_close view whose listener is set below.
     */
    private View view2131297570;
    
    @UiThread
    public CSProCourseScheduleDialog_ViewBinding(final CSProCourseScheduleDialog target, View source) {
        this.target = target;

        target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
        target.mTvCategoryAndStatus = Utils.findRequiredViewAsType(source, R.id.tv_category_and_status, "field 'mTvCategoryAndStatus'", TextView.class);
        View view;
        // Found first as a plain View so the same reference can receive the listener and be stored
        // for unbind; castView then checks that it is a TextView.
        view = Utils.findRequiredView(source, R.id.tv_learn, "field 'mTvLearn' and method 'onViewClicked'");
        target.mTvLearn = Utils.castView(view, R.id.tv_learn, "field 'mTvLearn'", TextView.class);
        view2131299451 = view;
        // ButterKnife's debouncing listener ignores a tap that comes too quickly after a previous
        // one, so a double tap does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
        target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        view2131297570 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        CSProCourseScheduleDialog target = this.target;
        // A second unbind throws here, before the listener fields below, which are already null,
        // can be touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvStatus = null;
        target.mProgressBar = null;
        target.mTvProgress = null;
        target.mTvCategoryAndStatus = null;
        target.mTvLearn = null;
        target.mLlContainer = null;
        target.mIvClose = null;

        // Detaching the listeners stops the anonymous classes, which hold the dialog, from calling
        // it after unbind.
        view2131299451.setOnClickListener(null);
        view2131299451 = null;
        view2131297570.setOnClickListener(null);
        view2131297570 = null;
    }
}
