/*
 * Builds holders for the delivery list, where each row's view type is its layout id. The layout is
 * inflated from that id, and the id is compared with DeliveryLayoutProvider's category and goods
 * ids to pick the holder. Any other type gets a status holder. Only the status holder receives a
 * phone listener.
 */
package com.zaltenex.newclass.order.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.order.delivery.DeliveryLayoutProvider;
import com.zaltenex.newclass.order.delivery.text.TelephoneClickableSpan;
import com.lorlanex.android.platform.widgets.BaseMultiRecyclerViewAdapter;

/**
 * Rows of the delivery list: per delivery a category row, its goods rows and a status row.
 */
public class LogisticsListAdapter extends BaseMultiRecyclerViewAdapter {

    private TelephoneClickableSpan.OnPhoneNumberClickListener phoneNumberClickListener;

    public LogisticsListAdapter(Context context) {
        super(context);
    }

    public void setOnPhoneNumberClickListener(TelephoneClickableSpan.OnPhoneNumberClickListener listener) {
        this.phoneNumberClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        if (viewType == DeliveryLayoutProvider.categoryLayoutId) {
            return new DeliveryViewHolders.CategoryHolder(view);
        } else if (viewType == DeliveryLayoutProvider.goodsLayoutId) {
            return new DeliveryViewHolders.GoodsHolder(view);
        }
        // The lambda reads phoneNumberClickListener at tap time, so a listener set after binding
        // still applies, and taps before one is set do nothing.
        return new DeliveryViewHolders.StatusHolder(view, number -> {
            if (phoneNumberClickListener != null) {
                phoneNumberClickListener.onClick(number);
            }
        });
    }
}
