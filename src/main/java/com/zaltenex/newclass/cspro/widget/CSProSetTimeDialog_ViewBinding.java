/*
 * Connects a CSProSetTimeDialog to the views of its inflated layout. The constructor looks up the
 * hour and minute wheels, the cancel and confirm text views and the container by id, and stores
 * each one in the dialog's fields. It also routes clicks on both text views to the dialog's
 * onViewClicked. unbind reverses this once: it nulls the dialog's fields and detaches both click
 * listeners, and a second call throws.
 */
package com.zaltenex.newclass.cspro.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.contrarywind.view.WheelView;
import com.zaltenex.newclass.R;

public class CSProSetTimeDialog_ViewBinding implements Unbinder {
  private CSProSetTimeDialog target;

  /**
   * Kept here so unbind can remove the cancel view's click listener after the dialog's own field
   * has been cleared.
   */
  private View viewTvCancel;

  private View viewTvSure;

  @UiThread
  public CSProSetTimeDialog_ViewBinding(final CSProSetTimeDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not a
    // WheelView; the quoted string names the field in that error.
    target.mWheelviewHour = Utils.findRequiredViewAsType(source, R.id.wheelview_hour, "field 'mWheelviewHour'", WheelView.class);
    target.mWheelviewMinute = Utils.findRequiredViewAsType(source, R.id.wheelview_minute, "field 'mWheelviewMinute'", WheelView.class);
    view = Utils.findRequiredView(source, com.zaltenex.newclass.R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, com.zaltenex.newclass.R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    viewTvCancel = view;
    // The debouncing listener ignores a click that follows another one too closely, so a double
    // tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'mTvSure' and method 'onViewClicked'");
    target.mTvSure = Utils.castView(view, R.id.tv_sure, "field 'mTvSure'", TextView.class);
    viewTvSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CSProSetTimeDialog target = this.target;
    // target is nulled just below, so a second unbind fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWheelviewHour = null;
    target.mWheelviewMinute = null;
    target.mTvCancel = null;
    target.mTvSure = null;
    target.mLlContainer = null;

    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvSure.setOnClickListener(null);
    viewTvSure = null;
  }
}
