/*
 * ButterKnife view binding for the selection dialog. It looks up the cancel button, wheel and
 * container in the source view, stores them in the dialog's fields, and routes both button clicks
 * to onViewClicked; unbind reverses this once.
 */
package com.zaltenex.newclass.cspro.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.contrarywind.view.WheelView;
import com.lorlanex.android.class99.R;

public class WheelViewSelectDataDialog_ViewBinding implements Unbinder {
  private WheelViewSelectDataDialog target;

  private View cancelView;

  private View sureView;

  @UiThread
  public WheelViewSelectDataDialog_ViewBinding(WheelViewSelectDataDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    // The debouncing listener filters rapid repeat clicks before calling the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mWheelviewSelectData = Utils.findRequiredViewAsType(source, com.zaltenex.newclass.R.id.wheelview_learn_time, "field 'mWheelviewSelectData'", WheelView.class);
    target.mFlContainer = Utils.findRequiredViewAsType(source, com.zaltenex.newclass.R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
    // The confirm button has no field; only its click handler is wired.
    view = Utils.findRequiredView(source, com.zaltenex.newclass.R.id.tv_sure, "method 'onViewClicked'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WheelViewSelectDataDialog target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCancel = null;
    target.mWheelviewSelectData = null;
    target.mFlContainer = null;

    // Removing the listeners drops their references to the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
