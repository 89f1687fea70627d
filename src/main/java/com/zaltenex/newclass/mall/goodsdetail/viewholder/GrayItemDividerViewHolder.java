/*
 * Holds a gray blank spacer row in the goods detail list. The layout itself is the whole content,
 * so bind has nothing to set.
 */
package com.zaltenex.newclass.mall.goodsdetail.viewholder;

import android.content.Context;
import android.view.View;

import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GrayItemDividerModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

/**
 * Desc: 灰色空白item
 */

public class GrayItemDividerViewHolder extends ItemViewHolder<GrayItemDividerModel> {

    public GrayItemDividerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context context, GrayItemDividerModel viewModel) {
    }
}
