/*
 * Shows one free gift on the product page: an icon for its type, its name, and an optional picture
 * loaded with Glide; bind works from the model's gift info alone.
 */
package com.zaltenex.newclass.mall.goodsdetail.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrono.data.server.goodsdetail.entity.GoodsGiftInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsGiftInfoModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

/**
 * <p>
 * 商品详情页 - 赠品 holder
 * </p>
 */
public class GoodsGiftHolder extends ItemViewHolder<GoodsGiftInfoModel> {

    ImageView giftTypeView;
    TextView nameView;
    ImageView pictureView;

    public GoodsGiftHolder(View itemView) {
        super(itemView);
        giftTypeView = itemView.findViewById(R.id.gift_type);
        nameView = itemView.findViewById(R.id.text_gift_name);
        pictureView = itemView.findViewById(R.id.gift_picture);
    }

    @Override
    public void bind(Context context, GoodsGiftInfoModel viewModel) {
        final GoodsGiftInfo goodsGiftInfo = viewModel.giftInfo;

        // 0: 课程, 1: 资料, 2: 图书
        switch (goodsGiftInfo.getGiftType()) {
            case 0:
                giftTypeView.setImageResource(R.mipmap.icon_goods_gift_type_course);
                break;
            case 1:
                giftTypeView.setImageResource(R.mipmap.icon_goods_gift_type_material);
                break;
            case 2:
                giftTypeView.setImageResource(R.mipmap.icon_goods_gift_type_book);
                break;
        }
        nameView.setText(goodsGiftInfo.getName());
        // An empty or null picture URL hides the image entirely instead of showing the
        // placeholder. dontAnimate shows the loaded image without Glide's default fade-in.
        if (TextUtils.isEmpty(goodsGiftInfo.getShowPicUrl())) {
            pictureView.setVisibility(View.GONE);
        } else {
            pictureView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(goodsGiftInfo.getShowPicUrl())
                    .placeholder(R.mipmap.discover_article_default_img)
                    .dontAnimate()
                    .into(pictureView);
        }
    }
}
