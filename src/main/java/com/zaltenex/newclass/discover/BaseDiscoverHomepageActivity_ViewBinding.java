/*
 * Fills the activity's bound view fields by id from a source view and clears them again on unbind.
 * Each lookup uses ButterKnife's required finder, which fails with the given field description if
 * the id is missing or the view has the wrong type.
 */
package com.zaltenex.newclass.discover;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.google.android.material.appbar.AppBarLayout;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;

public class BaseDiscoverHomepageActivity_ViewBinding implements Unbinder {
  private BaseDiscoverHomepageActivity target;

  @UiThread
  public BaseDiscoverHomepageActivity_ViewBinding(BaseDiscoverHomepageActivity target, View source) {
    // Kept so unbind can reach the same fields. unbind sets it to null to mark the binding as
    // cleared.
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mLoadingDataStatusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mLoadingDataStatusView'", LoadingDataStatusView.class);
    target.mIconBack = Utils.findRequiredViewAsType(source, R.id.icon_back, "field 'mIconBack'", ImageView.class);
    target.mAppbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'mAppbarLayout'", AppBarLayout.class);
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_author_name, "field 'mTvTitleName'", TextView.class);
    target.mTvTitleFollow = Utils.findRequiredViewAsType(source, R.id.tv_title_follow, "field 'mTvTitleFollow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDiscoverHomepageActivity target = this.target;
    // A second unbind throws, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the field references are dropped; the views themselves are not touched.
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mLoadingDataStatusView = null;
    target.mIconBack = null;
    target.mAppbarLayout = null;
    target.mTvTitleName = null;
    target.mTvTitleFollow = null;
  }
}
