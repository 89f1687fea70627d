/*
 * Binds the views of CommentDetailActivity for ButterKnife. The constructor finds each view by id
 * under source and writes it into the activity's package-visible fields. unbind sets those fields
 * back to null. Each lookup is required, so a missing view or one of the wrong type fails at bind
 * time. The recycler view's id comes from a different R class than the other views.
 */
package com.zaltenex.newclass.discover;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommentDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the "already unbound" marker.
   */
  private CommentDetailActivity target;

  @UiThread
  public CommentDetailActivity_ViewBinding(CommentDetailActivity target, View source) {
    this.target = target;

    target.mEditComment = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'mEditComment'", EditText.class);
    target.mBottomEditView = Utils.findRequiredViewAsType(source, R.id.bottom_edit_view, "field 'mBottomEditView'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.velrono.data.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mLoadingDataStatusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mLoadingDataStatusView'", LoadingDataStatusView.class);
    target.mBottomBarDivider = Utils.findRequiredViewAsType(source, R.id.bottom_bar_divider, "field 'mBottomBarDivider'", ImageView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDetailActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditComment = null;
    target.mBottomEditView = null;
    target.mRecyclerView = null;
    target.mSmartRefreshLayout = null;
    target.mLoadingDataStatusView = null;
    target.mBottomBarDivider = null;
    target.mRootView = null;
    target.mTitleBar = null;
  }
}
