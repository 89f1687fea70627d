/*
 * Builds the view bindings for one recent-live list row: the constructor looks up each row view by
 * its ID and writes it into the matching field of the target holder, and unbind nulls those fields
 * again.
 */
package com.zaltenex.newclass.studycenter.recentlive;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class RecentLiveListActivity$RecentLiveAdapter$RecentLiveViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets it to null so that a second unbind can be
   * detected.
   */
  private RecentLiveListActivity.RecentLiveAdapter.RecentLiveViewHolder target;

  @UiThread
  public RecentLiveListActivity$RecentLiveAdapter$RecentLiveViewHolder_ViewBinding(RecentLiveListActivity.RecentLiveAdapter.RecentLiveViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the ID or the view is not a TextView, and the
    // description string names the field in that error; mInfoContainer is kept as a plain View.
    target.mDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDate'", TextView.class);
    target.mInfoContainer = Utils.findRequiredView(source, R.id.info_container, "field 'mInfoContainer'");
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    target.mSecondCategory = Utils.findRequiredViewAsType(source, R.id.tv_second_category, "field 'mSecondCategory'", TextView.class);
    target.mCourse = Utils.findRequiredViewAsType(source, R.id.tv_course, "field 'mCourse'", TextView.class);
    target.mGoods = Utils.findRequiredViewAsType(source, R.id.tv_goods, "field 'mGoods'", TextView.class);
    target.mCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'mCategory'", TextView.class);
    target.mLiveStatus = Utils.findRequiredViewAsType(source, R.id.tv_live_status, "field 'mLiveStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentLiveListActivity.RecentLiveAdapter.RecentLiveViewHolder target = this.target;
    // Calling unbind twice is an error: the first call clears target, so the second call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the row's views be collected even if the holder object lives
    // on.
    target.mDate = null;
    target.mInfoContainer = null;
    target.mTime = null;
    target.mSecondCategory = null;
    target.mCourse = null;
    target.mGoods = null;
    target.mCategory = null;
    target.mLiveStatus = null;
  }
}
