/*
 * Fills CSProEvaluateCenterActivity's four annotated view fields from a given root view and sets
 * them back to null on unbind.
 */
package com.zaltenex.newclass.cspro.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;

public class CSProEvaluateCenterActivity_ViewBinding implements Unbinder {
  private CSProEvaluateCenterActivity target;

  @UiThread
  public CSProEvaluateCenterActivity_ViewBinding(CSProEvaluateCenterActivity target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and type in source; the quoted field text names the
    // field in the error raised when it is missing.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mCsProEvaluateRecyclerView = Utils.findRequiredViewAsType(source, R.id.cs_pro_evaluate_recycler_view, "field 'mCsProEvaluateRecyclerView'", RecyclerView.class);
    target.mDataView = Utils.findRequiredViewAsType(source, R.id.constraint_layout_root, "field 'mDataView'", ConstraintLayout.class);
    target.mLoadingDataStatusView = Utils.findRequiredViewAsType(source, R.id.data_status_view, "field 'mLoadingDataStatusView'", LoadingDataStatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CSProEvaluateCenterActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw rather than quietly do
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mCsProEvaluateRecyclerView = null;
    target.mDataView = null;
    target.mLoadingDataStatusView = null;
  }
}
