/*
 * Shows the goods summary in an order: name, tag chips, gift list and price. The tags and gifts
 * start hidden. Tags appear as soon as setTags is called, and gifts only when setGiftList gets a
 * non-empty list. Each setter acts alone, so they can be called in any order.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltenex.newclass.order.R;
import com.lorlanex.android.platform.utils.PriceFormatUtils;
import com.lorlanex.android.platform.widgets.flowlayout.FlowLayout;
import com.lorlanex.android.platform.widgets.flowlayout.TagAdapter;
import com.lorlanex.android.platform.widgets.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 订单中商品信息模块(商品名称+标签+礼包+赠品+价格)
 *
 */
public class OrderGoodsInfoLayout extends FrameLayout {
    TextView nameView;
    TagFlowLayout tagLayout;
    TextView giftView;
    TextView giftListView;
    TextView priceView;

    public OrderGoodsInfoLayout(@NonNull Context context) {
        this(context, null);
    }

    public OrderGoodsInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderGoodsInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.order_layout_order_goods_info, this);

        nameView = layout.findViewById(R.id.tv_goods_name);
        giftView = layout.findViewById(R.id.tv_gift);
        // The gift and tag views start hidden, so goods with no gifts or tags leave no gap.
        giftView.setVisibility(GONE);
        giftListView = layout.findViewById(R.id.tv_gift_list);
        giftListView.setVisibility(GONE);
        tagLayout = layout.findViewById(R.id.flow_layout);
        tagLayout.setVisibility(GONE);
        // The tag selection limit is set to 0, and the adapter below also reports every tag as not
        // enabled.
        tagLayout.setMaxSelectCount(0);
        priceView = layout.findViewById(R.id.tv_goods_price);

    }

    public void setGoodsName(String name) {
        nameView.setText(name);
    }

    public void setTags(List<String> tags) {
        // Shown whatever the list holds. Each call builds a new adapter that replaces the previous
        // one.
        tagLayout.setVisibility(View.VISIBLE);
        TagAdapter<String> tagAdapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                return createTagView(parent, position, s);
            }

            public View createTagView(FlowLayout parent, int position, String s) {
                // Each tag is a new TextView from its own layout, inflated without a parent.
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.order_tag_goods_alias, null);
                tv.setText(s);
                return tv;
            }

            @Override
            public boolean isEnable(int position) {
                return false;
            }
        };
        tagLayout.setAdapter(tagAdapter);
    }

    public void setGiftList(List<String> gifts) {
        // A null or empty list returns early, leaving the gift views as they were: hidden unless
        // an earlier call showed them.
        if (gifts == null || gifts.isEmpty()) {
            return;
        }
        giftView.setVisibility(View.VISIBLE);
        giftListView.setVisibility(View.VISIBLE);
        // Gifts are joined one per line with no trailing newline; for example ["A","B","C"] gives
        // "A\nB\nC".
        boolean isFirst = true;
        StringBuilder giftText = new StringBuilder();
        for (String gift : gifts) {
            if (isFirst) {
                isFirst = false;
            } else {
                giftText.append("\n");
            }
            giftText.append(gift);
        }
        giftListView.setText(giftText.toString());
    }

    public void setGoodsPrice(double price) {
        // Zero or a negative price clears the text instead of showing 0. A positive price such as
        // 99.5 is formatted by PriceFormatUtils into a styled span.
        if (price > 0) {
            priceView.setText(PriceFormatUtils.formatPriceSpan(price));
        } else {
            priceView.setText("");
        }
    }

}
