/*
 * Binds a group row's holder to its views through ButterKnife: the constructor looks up the
 * indicator and the text view by id inside the row and stores them in the holder, and unbind later
 * clears both fields.
 */
package com.zaltenex.newclass.ui.home.category;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class CategoryListFragment$GroupCategoryAdapter$GroupCategoryViewHolder_ViewBinding implements Unbinder {
  private CategoryListFragment.GroupCategoryAdapter.GroupCategoryViewHolder target;

  @UiThread
  public CategoryListFragment$GroupCategoryAdapter$GroupCategoryViewHolder_ViewBinding(CategoryListFragment.GroupCategoryAdapter.GroupCategoryViewHolder target, View source) {
    this.target = target;

    // Throws if the row lacks this id.
    target.mIndicator = Utils.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryListFragment.GroupCategoryAdapter.GroupCategoryViewHolder target = this.target;
    // Clearing target first makes a second unbind fail rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mText = null;
  }
}
