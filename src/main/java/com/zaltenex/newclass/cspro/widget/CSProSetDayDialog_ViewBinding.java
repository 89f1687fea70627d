/*
 * Wires CSProSetDayDialog's views by hand. For the cancel, confirm and seven day ids it looks up
 * the view, casts it into the matching field, keeps it in a private field and attaches a click
 * listener that forwards to onViewClicked; tv8 and the tips view are only looked up. unbind nulls
 * every target field and detaches the nine listeners, so it must run after the constructor and at
 * most once.
 */
package com.zaltenex.newclass.cspro.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlanex.android.class99.R;

public class CSProSetDayDialog_ViewBinding implements Unbinder {
  private CSProSetDayDialog target;

  /**
   * Kept only so unbind can detach each listener; they mirror the nine clickable target fields.
   */
  private View cancelView;
  private View sureView;
  private View tv1View;
  private View tv2View;
  private View tv3View;
  private View tv4View;
  private View tv5View;
  private View tv6View;
  private View tv7View;

  @UiThread
  public CSProSetDayDialog_ViewBinding(CSProSetDayDialog target, View source) {
    this.target = target;

    View view;
    // tv_cancel resolves against the imported R of the class99 package, while every other id is
    // written with the app package's R, matching the ids the dialog annotates.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    // Lookup and cast are split so the same view can both fill the field and receive a listener; a
    // missing id or a non-TextView throws here.
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier one from
    // any debounced view is still pending, then calls doClick, which routes every button to the
    // same switch in onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zaltenex.newclass.R.id.tv_sure, "field 'mTvSure' and method 'onViewClicked'");
    target.mTvSure = Utils.castView(view, com.zaltenex.newclass.R.id.tv_sure, "field 'mTvSure'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zaltenex.newclass.R.id.tv1, "field 'mTv1' and method 'onViewClicked'");
    target.mTv1 = Utils.castView(view, com.zaltenex.newclass.R.id.tv1, "field 'mTv1'", TextView.class);
    tv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zaltenex.newclass.R.id.tv2, "field 'mTv2' and method 'onViewClicked'");
    target.mTv2 = Utils.castView(view, com.zaltenex.newclass.R.id.tv2, "field 'mTv2'", TextView.class);
    tv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zaltenex.newclass.R.id.tv3, "field 'mTv3' and method 'onViewClicked'");
    target.mTv3 = Utils.castView(view, com.zaltenex.newclass.R.id.tv3, "field 'mTv3'", TextView.class);
    tv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zaltenex.newclass.R.id.tv4, "field 'mTv4' and method 'onViewClicked'");
    target.mTv4 = Utils.castView(view, com.zaltenex.newclass.R.id.tv4, "field 'mTv4'", TextView.class);
    tv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zaltenex.newclass.R.id.tv5, "field 'mTv5' and method 'onViewClicked'");
    target.mTv5 = Utils.castView(view, com.zaltenex.newclass.R.id.tv5, "field 'mTv5'", TextView.class);
    tv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zaltenex.newclass.R.id.tv6, "field 'mTv6' and method 'onViewClicked'");
    target.mTv6 = Utils.castView(view, com.zaltenex.newclass.R.id.tv6, "field 'mTv6'", TextView.class);
    tv6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.zaltenex.newclass.R.id.tv7, "field 'mTv7' and method 'onViewClicked'");
    target.mTv7 = Utils.castView(view, com.zaltenex.newclass.R.id.tv7, "field 'mTv7'", TextView.class);
    tv7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These two are required but get no listener, so a tap on tv8 is not routed to onViewClicked.
    target.mTv8 = Utils.findRequiredViewAsType(source, com.zaltenex.newclass.R.id.tv8, "field 'mTv8'", TextView.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, com.zaltenex.newclass.R.id.tv_tips, "field 'mTvTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CSProSetDayDialog target = this.target;
    // Guards against a second unbind, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these are nulled, a later dialog call that reads the day views, such as
    // setSelectedDays, would throw NullPointerException.
    target.mTvCancel = null;
    target.mTvSure = null;
    target.mTv1 = null;
    target.mTv2 = null;
    target.mTv3 = null;
    target.mTv4 = null;
    target.mTv5 = null;
    target.mTv6 = null;
    target.mTv7 = null;
    target.mTv8 = null;
    target.mTvTips = null;

    // Removing the listeners drops the anonymous classes, each of which holds the dialog through
    // the captured target parameter.
    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
    tv1View.setOnClickListener(null);
    tv1View = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
    tv3View.setOnClickListener(null);
    tv3View = null;
    tv4View.setOnClickListener(null);
    tv4View = null;
    tv5View.setOnClickListener(null);
    tv5View = null;
    tv6View.setOnClickListener(null);
    tv6View = null;
    tv7View.setOnClickListener(null);
    tv7View = null;
  }
}
