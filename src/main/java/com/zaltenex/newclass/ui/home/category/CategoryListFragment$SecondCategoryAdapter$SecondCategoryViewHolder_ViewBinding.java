/*
 * Binds a second-level category cell's holder to its name text view through ButterKnife, looking
 * it up by id in the constructor and clearing it again in unbind.
 */
package com.zaltenex.newclass.ui.home.category;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class CategoryListFragment$SecondCategoryAdapter$SecondCategoryViewHolder_ViewBinding implements Unbinder {
  private CategoryListFragment.SecondCategoryAdapter.SecondCategoryViewHolder target;

  @UiThread
  public CategoryListFragment$SecondCategoryAdapter$SecondCategoryViewHolder_ViewBinding(CategoryListFragment.SecondCategoryAdapter.SecondCategoryViewHolder target,
      View source) {
    this.target = target;

    // The lookup also checks that the view is a TextView and throws, naming the field, if it is
    // missing or of another type.
    target.mCategoryName = Utils.findRequiredViewAsType(source, R.id.tv_category_name, "field 'mCategoryName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryListFragment.SecondCategoryAdapter.SecondCategoryViewHolder target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoryName = null;
  }
}
