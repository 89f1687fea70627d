/*
 * Butter Knife binding for CSProTopicSetFragment. It fills the tree list and status view fields
 * from the inflated layout on the UI thread, and fails with the field name if either id is
 * missing. unbind nulls both fields and can run only once; a repeated call throws
 * IllegalStateException.
 */
package com.zaltenex.newclass.cspro.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.tree.treeview.TreeViewList;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;

public class CSProTopicSetFragment_ViewBinding implements Unbinder {
  private CSProTopicSetFragment target;

  @UiThread
  public CSProTopicSetFragment_ViewBinding(CSProTopicSetFragment target, View source) {
    this.target = target;

    target.mChapterTreeView = Utils.findRequiredViewAsType(source, R.id.chapter_tree_view, "field 'mChapterTreeView'", TreeViewList.class);
    target.mLoadingDataStatusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mLoadingDataStatusView'", LoadingDataStatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after the binding is marked as cleared.
    CSProTopicSetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChapterTreeView = null;
    target.mLoadingDataStatusView = null;
  }
}
