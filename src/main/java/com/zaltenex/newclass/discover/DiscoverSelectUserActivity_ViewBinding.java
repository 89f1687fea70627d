/*
 * Binds the picker's six views by id after its layout is inflated and clears those fields again on
 * unbind, as ButterKnife's Unbinder for DiscoverSelectUserActivity. The constructor writes the
 * fields and unbind nulls them, so unbind must come after binding and only once.
 */
package com.zaltenex.newclass.discover;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;

public class DiscoverSelectUserActivity_ViewBinding implements Unbinder {
  private DiscoverSelectUserActivity target;

  @UiThread
  public DiscoverSelectUserActivity_ViewBinding(DiscoverSelectUserActivity target, View source) {
    this.target = target;

    target.mLoadingDataStatusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mLoadingDataStatusView'", LoadingDataStatusView.class);
    target.mUserSearchRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mUserSearchRecyclerView'", PullLoadMoreRecyclerView.class);
    target.mRecentAttentionRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_default, "field 'mRecentAttentionRecyclerView'", PullLoadMoreRecyclerView.class);
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.edit_text_search, "field 'mSearchText'", EditText.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mClearView = Utils.findRequiredViewAsType(source, R.id.icon_clear, "field 'mClearView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverSelectUserActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mLoadingDataStatusView = null;
    target.mUserSearchRecyclerView = null;
    target.mRecentAttentionRecyclerView = null;
    target.mSearchText = null;
    target.mTitleBar = null;
    target.mClearView = null;
  }
}
