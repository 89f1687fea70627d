/*
 * Looks up twelve views of the CS Pro home layout by id and stores each in the matching field of
 * the activity, then nulls those same fields on unbind. The lookups use ButterKnife's required
 * variants, so binding must run on a view tree that contains every id.
 */
package com.zaltenex.newclass.cspro.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;

/** Binds the views of the CS Pro home page by id; unbind clears them. */
public class CSProHomeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and that null is what marks
   * the binding as cleared.
   */
  private CSProHomeActivity target;

  @UiThread
  public CSProHomeActivity_ViewBinding(CSProHomeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field description if the id is absent or the
    // view is not of the given class, so a layout change that breaks this surfaces at bind time.
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTvCourceService = Utils.findRequiredViewAsType(source, R.id.tv_cource_service, "field 'mTvCourceService'", TextView.class);
    target.mTvDownloadMgr = Utils.findRequiredViewAsType(source, R.id.tv_download_mgr, "field 'mTvDownloadMgr'", TextView.class);
    target.mTvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mTvGoodsName'", TextView.class);
    target.mTvRemainingDays = Utils.findRequiredViewAsType(source, R.id.tv_remaining_days, "field 'mTvRemainingDays'", TextView.class);
    target.mTvExpiredTime = Utils.findRequiredViewAsType(source, R.id.tv_expired_time, "field 'mTvExpiredTime'", TextView.class);
    target.mTvStudyPlan = Utils.findRequiredViewAsType(source, R.id.tv_study_plan, "field 'mTvStudyPlan'", TextView.class);
    target.mTvChangeStudyScheduleTips = Utils.findRequiredViewAsType(source, R.id.tv_change_study_schedule_tips, "field 'mTvChangeStudyScheduleTips'", TextView.class);
    target.mTvAdmissionAssessment = Utils.findRequiredViewAsType(source, R.id.tv_admission_assessment, "field 'mTvAdmissionAssessment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before clearing the field, so the fields below can still be
    // nulled.
    CSProHomeActivity target = this.target;
    // A second unbind finds the field already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be collected while the activity object lives on.
    target.mAppBarLayout = null;
    target.mTitleBar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mTvCourceService = null;
    target.mTvDownloadMgr = null;
    target.mTvGoodsName = null;
    target.mTvRemainingDays = null;
    target.mTvExpiredTime = null;
    target.mTvStudyPlan = null;
    target.mTvChangeStudyScheduleTips = null;
    target.mTvAdmissionAssessment = null;
  }
}
