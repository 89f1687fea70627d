/*
 * Binds eight view fields of a SearchActivity to views found inside a source view, and clears them
 * again. The constructor looks up each view by resource id and casts it to the widget type the
 * field expects, so a missing or mistyped view fails at construction. unbind drops the activity
 * reference and throws if it is called a second time.
 */
package com.zaltenex.newclass.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorlanex.android.class99.R;
import com.lorlanex.android.platform.widgets.flowlayout.TagFlowLayout;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only until unbind; null afterwards marks the binding as cleared.
   */
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.mSearchET = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchET'", EditText.class);
    target.mClearInputBtn = Utils.findRequiredViewAsType(source, R.id.btn_clear_input, "field 'mClearInputBtn'", ImageButton.class);
    target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mCancelTv'", TextView.class);
    // Ids come from three different R classes, and each view must exist under that id in the
    // layout that source holds.
    target.mHotFlow = Utils.findRequiredViewAsType(source, com.zaltenex.newclass.R.id.flow_hot_word, "field 'mHotFlow'", TagFlowLayout.class);
    target.mRecentFlow = Utils.findRequiredViewAsType(source, com.zaltenex.newclass.R.id.flow_recent_word, "field 'mRecentFlow'", TagFlowLayout.class);
    target.mClearRecentBtn = Utils.findRequiredViewAsType(source, com.zaltenex.newclass.R.id.btn_clear_recent, "field 'mClearRecentBtn'", ImageButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.velrono.data.R.id.recycler_view, "field 'mRecyclerView'", PullLoadMoreRecyclerView.class);
    target.mRecentWordTv = Utils.findRequiredViewAsType(source, com.zaltenex.newclass.R.id.tv_recent_word, "field 'mRecentWordTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset so that a repeated unbind hits the check above.
    this.target = null;

    target.mSearchET = null;
    target.mClearInputBtn = null;
    target.mCancelTv = null;
    target.mHotFlow = null;
    target.mRecentFlow = null;
    target.mClearRecentBtn = null;
    target.mRecyclerView = null;
    target.mRecentWordTv = null;
  }
}
