/*
 * Fills CSProAssisKitActivity's three annotated view fields from a given root view and clears them
 * again on unbind.
 */
package com.zaltenex.newclass.cspro.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;

public class CSProAssisKitActivity_ViewBinding implements Unbinder {
  private CSProAssisKitActivity target;

  @UiThread
  public CSProAssisKitActivity_ViewBinding(CSProAssisKitActivity target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and type in source; the field text is used in the
    // error that ButterKnife raises when it is missing.
    target.mRecyclerViewAssistKit = Utils.findRequiredViewAsType(source, R.id.recycler_view_assist_kit, "field 'mRecyclerViewAssistKit'", RecyclerView.class);
    target.mLlData = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'mLlData'", LinearLayout.class);
    target.mDataStatusViewAssistKit = Utils.findRequiredViewAsType(source, R.id.data_status_view_assist_kit, "field 'mDataStatusViewAssistKit'", LoadingDataStatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CSProAssisKitActivity target = this.target;
    // Clearing target first makes any second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewAssistKit = null;
    target.mLlData = null;
    target.mDataStatusViewAssistKit = null;
  }
}
