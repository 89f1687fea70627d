/*
 * Builds holders for the delivery detail list, where each row's view type is its layout id. The
 * adapter inflates that layout and picks the holder by comparing the id with
 * DeliveryLayoutProvider's ids. Phone taps from status and node rows go through a lambda that
 * reads the listener field at tap time. So a listener set or replaced after the holders exist
 * still takes effect, and taps before any is set are ignored.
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
 * Rows of the delivery detail: goods rows, the status row, then the courier nodes.
 */
public class LogisticsDetailAdapter extends BaseMultiRecyclerViewAdapter {

    private TelephoneClickableSpan.OnPhoneNumberClickListener phoneNumberClickListener;

    public LogisticsDetailAdapter(Context context) {
        super(context);
    }

    public void setOnPhoneNumberClickListener(TelephoneClickableSpan.OnPhoneNumberClickListener listener) {
        this.phoneNumberClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        TelephoneClickableSpan.OnPhoneNumberClickListener listener = number -> {
            if (phoneNumberClickListener != null) {
                phoneNumberClickListener.onClick(number);
            }
        };
        if (viewType == DeliveryLayoutProvider.goodsLayoutId) {
            return new DeliveryViewHolders.GoodsHolder(view);
        } else if (viewType == DeliveryLayoutProvider.statusLayoutId) {
            return new DeliveryViewHolders.StatusHolder(view, listener);
        }
        // Any other view type falls through to a node holder, including the category layout id,
        // which this adapter does not check.
        return new DeliveryViewHolders.NodeHolder(view, listener);
    }
}
