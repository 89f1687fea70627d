/*
 * Shows goods items in a RecyclerView as course cards, using the same item layout for every
 * position. Each row's view holder binds a GoodsCardViewHolderDelegate to its card view. Binding
 * passes the item at that position to the delegate, either in full or, when payloads are given, as
 * a partial update. Card clicks travel from the delegate through the holder to the adapter's
 * optional click listener.
 */
package com.zaltenex.newclass.mall.goodslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.GoodsGroupListBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.GoodsCardViewHolderDelegate;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

import java.util.List;

/**
 * 商品类型，课程列表
 */
public class GoodsListAdapter extends AbstractBaseRecycleViewAdapter<GoodsGroupListBean> {

    /**
     * Optional, and clicks are dropped while it is null. It is read at click time, so setting it
     * after rows exist still takes effect.
     */
    private OnBaseGoodsListAdapterClickListener clickListener;

    public void setClickListener(OnBaseGoodsListAdapterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public GoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_course, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, so the call goes to the two-argument
        // overload. Non-empty payloads let the delegate update only the changed parts of the card.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        GoodsGroupListBean data = getItem(position);
        if (holder instanceof GoodsListViewHolder) {
            ((GoodsListViewHolder) holder).cardDelegate.updatePartial(data, payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only GoodsListViewHolder instances.
        GoodsListViewHolder mViewHolder = (GoodsListViewHolder) viewHolder;
        GoodsGroupListBean mData = getItem(position);
        // Positions with no item are left without new data.
        if (mData == null) {
            return;
        }
        mViewHolder.cardDelegate.setData(mData);

    }

    /**
     * A non-static inner class, so onItemClick can read the adapter's current clickListener.
     */
    public class GoodsListViewHolder extends RecyclerView.ViewHolder {

        GoodsCardViewHolderDelegate cardDelegate;

        public GoodsListViewHolder(View view) {
            super(view);
            // The delegate calls onItemClick with the goods item of the clicked card, and the
            // holder forwards that item to the adapter's listener.
            cardDelegate = GoodsCardViewHolderDelegate.bind(view, this::onItemClick);
        }

        private void onItemClick(View view, GoodsGroupListBean goods) {
            if (clickListener != null) {
                clickListener.onBaseGoodsListAdapterClick(goods);
            }
        }

        protected void setCardListener(GoodsCardViewHolderDelegate.OnGoodsCardViewListener listener) {
            cardDelegate.setListener(listener);
        }

        public GoodsCardViewHolderDelegate getCardDelegate() {
            return cardDelegate;
        }
    }

    public interface OnBaseGoodsListAdapterClickListener {
        void onBaseGoodsListAdapterClick(GoodsGroupListBean course);
    }
}
