/*
 * Links the tv_to_study view to the activity's onViewClicked through a debouncing click listener,
 * holding the target and view until unbind releases them.
 */
package com.zaltenex.newclass.cspro.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class CSProStudyPlanActivity_ViewBinding implements Unbinder {
  private CSProStudyPlanActivity target;

  private View toStudyView;

  @UiThread
  public CSProStudyPlanActivity_ViewBinding(CSProStudyPlanActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_to_study, "method 'onViewClicked'");
    toStudyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CSProStudyPlanActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops the view's hold on the captured activity.
    toStudyView.setOnClickListener(null);
    toStudyView = null;
  }
}
