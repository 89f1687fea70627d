/*
 * Wires the activity's three bound views. The constructor finds the pager, tab strip and no-data
 * layout by id and assigns them to the activity's fields, failing if any is missing or of the
 * wrong type. unbind clears those fields and throws if it is called a second time.
 */
package com.zaltenex.newclass.studycenter.homework.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;

public class WrongHomeworkListActivity_ViewBinding implements Unbinder {
  private WrongHomeworkListActivity target;

  @UiThread
  public WrongHomeworkListActivity_ViewBinding(WrongHomeworkListActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field \'mViewPager\'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field \'mTabLayout\'", TabLayout.class);
    target.mWarnNoData = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field \'mWarnNoData\'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WrongHomeworkListActivity target = this.target;
    // The target is cleared after the first unbind, which is what makes a second call detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mWarnNoData = null;
  }
}
