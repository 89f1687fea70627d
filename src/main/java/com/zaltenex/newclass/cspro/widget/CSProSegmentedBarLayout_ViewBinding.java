/*
 * Connects CSProSegmentedBarLayout's three view fields to the matching child views of the source
 * view, and clears them again on unbind.
 */
package com.zaltenex.newclass.cspro.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.widget.segmentedBarView.SegmentedBarView;

public class CSProSegmentedBarLayout_ViewBinding implements Unbinder {
  private CSProSegmentedBarLayout target;

  @UiThread
  public CSProSegmentedBarLayout_ViewBinding(CSProSegmentedBarLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, so the
    // inflated layout must hold all three.
    target.mTvLeftLabel = Utils.findRequiredViewAsType(source, R.id.tv_left_label, "field 'mTvLeftLabel'", TextView.class);
    target.mSegmentbar = Utils.findRequiredViewAsType(source, R.id.segmentbar, "field 'mSegmentbar'", SegmentedBarView.class);
    target.mTvRightLabel = Utils.findRequiredViewAsType(source, R.id.tv_right_label, "field 'mTvRightLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CSProSegmentedBarLayout target = this.target;
    // A second unbind throws instead of passing silently, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLeftLabel = null;
    target.mSegmentbar = null;
    target.mTvRightLabel = null;
  }
}
