/*
 * Connects the count and name text views of CSProStudyReportTodayDataItemView by id. unbind clears
 * both fields and throws if it is called a second time.
 */
package com.zaltenex.newclass.cspro.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class CSProStudyReportTodayDataItemView_ViewBinding implements Unbinder {
  private CSProStudyReportTodayDataItemView target;

  @UiThread
  public CSProStudyReportTodayDataItemView_ViewBinding(CSProStudyReportTodayDataItemView target,
      View source) {
    this.target = target;

    // Both ids must exist in whichever of the two layouts the item inflated; otherwise the lookup
    // throws.
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CSProStudyReportTodayDataItemView target = this.target;
    // target is nulled just below, so calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCount = null;
    target.mTvName = null;
  }
}
