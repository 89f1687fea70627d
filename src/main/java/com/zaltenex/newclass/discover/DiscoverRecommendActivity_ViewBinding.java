/*
 * Connects the three annotated fields of DiscoverRecommendActivity to views found by id in the
 * given root view, and clears them again in unbind; ButterKnife.bind in the activity creates it.
 */
package com.zaltenex.newclass.discover;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DiscoverRecommendActivity_ViewBinding implements Unbinder {
  private DiscoverRecommendActivity target;

  @UiThread
  public DiscoverRecommendActivity_ViewBinding(DiscoverRecommendActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, so a
    // layout change fails at bind time rather than later as a null.
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.velrono.data.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingDataStatusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mLoadingDataStatusView'", LoadingDataStatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverRecommendActivity target = this.target;
    // unbind may run only once: the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmartRefreshLayout = null;
    target.mRecyclerView = null;
    target.mLoadingDataStatusView = null;
  }
}
