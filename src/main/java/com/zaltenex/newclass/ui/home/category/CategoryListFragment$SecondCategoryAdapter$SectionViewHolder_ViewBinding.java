/*
 * Binds a section header row's holder to its two name text views and its divider through
 * ButterKnife, finding each by id in the constructor; unbind drops all three references and may be
 * called only once.
 */
package com.zaltenex.newclass.ui.home.category;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class CategoryListFragment$SecondCategoryAdapter$SectionViewHolder_ViewBinding implements Unbinder {
  private CategoryListFragment.SecondCategoryAdapter.SectionViewHolder target;

  @UiThread
  public CategoryListFragment$SecondCategoryAdapter$SectionViewHolder_ViewBinding(CategoryListFragment.SecondCategoryAdapter.SectionViewHolder target,
      View source) {
    this.target = target;

    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name, "field 'mFirstName'", TextView.class);
    target.mSecondName = Utils.findRequiredViewAsType(source, R.id.tv_second_name, "field 'mSecondName'", TextView.class);
    // The divider is kept as a plain View, so unlike the two name fields it is not type-checked.
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryListFragment.SecondCategoryAdapter.SectionViewHolder target = this.target;
    // A repeated unbind ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstName = null;
    target.mSecondName = null;
    target.mDivider = null;
  }
}
