/*
 * Binds a plain title row: the constructor finds the title text view once, and bind writes the
 * model's title into it.
 */
package com.zaltenex.newclass.mall.goodsdetail.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.ItemTitleModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

/**
 * Desc: 标题 类ViewHolder
 */

public class ItemTitleViewHolder extends ItemViewHolder<ItemTitleModel> {

    public TextView titleView;

    public ItemTitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.text_title);
    }

    @Override
    public void bind(Context context, ItemTitleModel viewModel) {
        // No emptiness check here, unlike AllInfoViewHolder, so a null or empty title clears any
        // earlier text.
        titleView.setText(viewModel.titleStr);
    }
}
