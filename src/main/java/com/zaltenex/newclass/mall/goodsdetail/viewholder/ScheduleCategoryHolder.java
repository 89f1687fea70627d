/*
 * Shows the name of a schedule sub-category as a header row in the product schedule list; the
 * constructor finds the name view once and bind sets its text from the model.
 */
package com.zaltenex.newclass.mall.goodsdetail.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.ScheduleCategoryModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

/**
 * <p>
 * 商品详情页 - 日程表二级分类名称 holder
 * </p>
 */
public class ScheduleCategoryHolder extends ItemViewHolder<ScheduleCategoryModel> {
    public TextView secondCategoryNameView;

    public ScheduleCategoryHolder(View v) {
        super(v);

        secondCategoryNameView = v.findViewById(R.id.item_schedule_second_category_name);
    }

    @Override
    public void bind(Context context, ScheduleCategoryModel viewModel) {
        secondCategoryNameView.setText(viewModel.secondCategoryName);
    }
}
