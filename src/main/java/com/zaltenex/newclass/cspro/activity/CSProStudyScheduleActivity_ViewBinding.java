/*
 * Connects CSProStudyScheduleActivity's annotated fields to views found under the given root.
 * Clicks on the sure, frequency and time views go to onViewClicked through debouncing listeners.
 * The constructor must run before the activity uses those fields; unbind then clears all of them
 * once.
 */
package com.zaltenex.newclass.cspro.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;

public class CSProStudyScheduleActivity_ViewBinding implements Unbinder {
  private CSProStudyScheduleActivity target;

  private View viewTvSure;

  private View viewTvFrequency;

  private View viewTvTime;

  @UiThread
  public CSProStudyScheduleActivity_ViewBinding(final CSProStudyScheduleActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the view is also kept so that unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'mTvSure' and method 'onViewClicked'");
    target.mTvSure = Utils.castView(view, R.id.tv_sure, "field 'mTvSure'", TextView.class);
    viewTvSure = view;
    // DebouncingOnClickListener drops rapid repeat clicks before onViewClicked applies its own
    // ClickUtils throttle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without click bindings are looked up and cast in a single step.
    target.mLlCategoryContainer = Utils.findRequiredViewAsType(source, R.id.ll_category_container, "field 'mLlCategoryContainer'", LinearLayout.class);
    target.mSwitchAlarm = Utils.findRequiredViewAsType(source, R.id.switch_alarm, "field 'mSwitchAlarm'", Switch.class);
    view = Utils.findRequiredView(source, R.id.tv_frequency, "field 'mTvFrequency' and method 'onViewClicked'");
    target.mTvFrequency = Utils.castView(view, R.id.tv_frequency, "field 'mTvFrequency'", TextView.class);
    viewTvFrequency = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time, "field 'mTvTime' and method 'onViewClicked'");
    target.mTvTime = Utils.castView(view, R.id.tv_time, "field 'mTvTime'", TextView.class);
    viewTvTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mScorllView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScorllView'", ScrollView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mNoticeContainer = Utils.findRequiredViewAsType(source, R.id.notice_container, "field 'mNoticeContainer'", ConstraintLayout.class);
    target.mDataStatusView = Utils.findRequiredViewAsType(source, R.id.data_status_view, "field 'mDataStatusView'", LoadingDataStatusView.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CSProStudyScheduleActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSure = null;
    target.mLlCategoryContainer = null;
    target.mSwitchAlarm = null;
    target.mTvFrequency = null;
    target.mTvTime = null;
    target.mScorllView = null;
    target.mTitleBar = null;
    target.mNoticeContainer = null;
    target.mDataStatusView = null;
    target.mTvTips = null;

    // Listeners are detached so the views no longer reference the activity.
    viewTvSure.setOnClickListener(null);
    viewTvSure = null;
    viewTvFrequency.setOnClickListener(null);
    viewTvFrequency = null;
    viewTvTime.setOnClickListener(null);
    viewTvTime = null;
  }
}
