/*
 * Connects CategoryListFragment's two RecyclerView fields to the group_list and category_list
 * views, and clears them again on unbind.
 */
package com.zaltenex.newclass.ui.home.category;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class CategoryListFragment_ViewBinding implements Unbinder {
    private CategoryListFragment target;

    @UiThread
    public CategoryListFragment_ViewBinding(CategoryListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is not a
        // RecyclerView, so binding fails at once.
        target.mGroupListRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'mGroupListRecyclerView'", RecyclerView.class);
        target.mCategoryListRecyclerView = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'mCategoryListRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryListFragment target = this.target;
        // A second unbind throws, because target is set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGroupListRecyclerView = null;
        target.mCategoryListRecyclerView = null;
    }
}
