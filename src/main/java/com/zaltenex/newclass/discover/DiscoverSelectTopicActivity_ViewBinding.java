/*
 * Connects the six annotated fields of DiscoverSelectTopicActivity to views found by id in the
 * given root view, and sets them back to null in unbind. ButterKnife.bind in the activity creates
 * it, so every id listed here must exist in the activity's layout with the matching view type.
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

public class DiscoverSelectTopicActivity_ViewBinding implements Unbinder {
  private DiscoverSelectTopicActivity target;

  @UiThread
  public DiscoverSelectTopicActivity_ViewBinding(DiscoverSelectTopicActivity target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent or the view has another class, and the
    // quoted field name appears in that error message.
    target.mLoadingDataStatusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mLoadingDataStatusView'", LoadingDataStatusView.class);
    target.mSearchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mSearchResultRecyclerView'", PullLoadMoreRecyclerView.class);
    target.mRecentAndHotTopicRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_default, "field 'mRecentAndHotTopicRecyclerView'", PullLoadMoreRecyclerView.class);
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.edit_text_search, "field 'mSearchText'", EditText.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mClearView = Utils.findRequiredViewAsType(source, R.id.icon_clear, "field 'mClearView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverSelectTopicActivity target = this.target;
    // The target reference is cleared before the fields, so a repeated unbind throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingDataStatusView = null;
    target.mSearchResultRecyclerView = null;
    target.mRecentAndHotTopicRecyclerView = null;
    target.mSearchText = null;
    target.mTitleBar = null;
    target.mClearView = null;
  }
}
