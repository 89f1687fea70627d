/*
 * Binds an entry row of the goods detail list. The constructor looks up the title text view once,
 * and bind copies the model's title and click listener onto the row.
 */
package com.zaltenex.newclass.mall.goodsdetail.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.AllInfoViewModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

/**
 * 商品详情信息入口item
 */
public class AllInfoViewHolder extends ItemViewHolder<AllInfoViewModel> {
    public TextView titleView;

    public AllInfoViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.text_title);
    }

    @Override
    public void bind(Context context, AllInfoViewModel viewModel) {
        // An empty or null title leaves the text view's existing text as it is rather than
        // clearing it.
        if (!TextUtils.isEmpty(viewModel.titleStr)) {
            titleView.setText(viewModel.titleStr);
        }

        // A null listener is skipped, so any listener already on the inherited contentView stays
        // in place.
        if (viewModel.itemClickListener != null) {
            contentView.setOnClickListener(viewModel.itemClickListener);
        }
    }
}
