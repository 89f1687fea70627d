/*
 * Butter Knife binding for HomeworkListActivity. The constructor finds the five views in source by
 * id and assigns them to the activity's fields; a missing or wrongly typed view fails the lookup.
 * unbind clears those fields again.
 */
package com.zaltenex.newclass.studycenter.homework.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;

public class HomeworkListActivity_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind; this marks the bindings as cleared.
   */
  private HomeworkListActivity target;

  @UiThread
  public HomeworkListActivity_ViewBinding(HomeworkListActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mWarnNoData = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field 'mWarnNoData'", RelativeLayout.class);
    target.tv_error_page_desc = Utils.findRequiredViewAsType(source, R.id.tv_error_page_desc, "field 'tv_error_page_desc'", TextView.class);
    target.iv_error_page = Utils.findRequiredViewAsType(source, R.id.iv_error_page, "field 'iv_error_page'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeworkListActivity target = this.target;
    // A second unbind call throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mWarnNoData = null;
    target.tv_error_page_desc = null;
    target.iv_error_page = null;
  }
}
