/*
 * Lists the gifts included with a goods item, each row showing a type icon and the gift name.
 * Binding goes through the holder's own bind method, using the row view's context.
 */
package com.zaltenex.newclass.mall.goodsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.goodsdetail.entity.GoodsGiftInfo;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

public class GoodsDetailDuplicateWindowGiftInfoAdapter extends AbstractBaseRecycleViewAdapter<GoodsGiftInfo> {
    public GoodsDetailDuplicateWindowGiftInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so the root's layout params in the XML are not applied.
        return new GiftInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_detail_duplicate_special_window_gift_info_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GiftInfoViewHolder giftInfoViewHolder = (GiftInfoViewHolder) holder;
        // The context comes from the row view, not the adapter's stored one.
        giftInfoViewHolder.bind(holder.itemView.getContext(), getItem(position));
    }

    public class GiftInfoViewHolder extends ItemViewHolder<GoodsGiftInfo> {
        ImageView giftTypeIcon;
        TextView giftNameView;

        public GiftInfoViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder so binding only sets content.
            giftTypeIcon = itemView.findViewById(R.id.gift_type);
            giftNameView = itemView.findViewById(R.id.text_gift_name);
        }

        @Override
        public void bind(Context context, GoodsGiftInfo item) {
            // 0: course, 1: material, 2: book
            switch (item.getGiftType()) {
                case 0:
                    giftTypeIcon.setImageResource(R.mipmap.icon_goods_gift_type_course);
                    break;
                case 1:
                    giftTypeIcon.setImageResource(R.mipmap.icon_goods_gift_type_material);
                    break;
                case 2:
                    giftTypeIcon.setImageResource(R.mipmap.icon_goods_gift_type_book);
                    break;
            }
            // The name is set for every gift type, including unmatched ones.
            giftNameView.setText(item.getName());
        }
    }
}
