/*
 * Holds the view holders shared by both delivery adapters, plus a helper that turns phone numbers
 * in courier text into tappable spans. Each holder finds its views once in its constructor and
 * fills them in bind from a row model. Category, goods and status rows tag the item view with the
 * delivery and attach the row's click listener, so a shared listener can read the delivery from
 * the tag. Status and node rows pass their text through withPhoneSpans with a listener from the
 * adapter, and set LinkMovementMethod so the spans receive taps.
 */
package com.zaltenex.newclass.order.delivery.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.entity.BuyOrderDeliveryNo100;
import com.velrono.data.server.entity.UserBuyDelivery;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.delivery.model.DeliveryCategoryItem;
import com.zaltenex.newclass.order.delivery.model.DeliveryGoodsItem;
import com.zaltenex.newclass.order.delivery.model.DeliveryStatusItem;
import com.zaltenex.newclass.order.delivery.model.LogisticsNodeItem;
import com.zaltenex.newclass.order.delivery.text.TelephoneClickableSpan;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View holders of the delivery list and delivery detail rows.
 */
final class DeliveryViewHolders {

    /** Mobile, landline and service-line numbers as couriers write them. */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}|400-?\\d{3}-?\\d{4}|95\\d{3,6}");

    /**
     * The private constructor leaves the class as a namespace for its static helper and nested
     * holders.
     */
    private DeliveryViewHolders() {
    }

    /** Text with each phone number in it made a tappable span. */
    static CharSequence withPhoneSpans(Context context, String text,
                                       TelephoneClickableSpan.OnPhoneNumberClickListener listener) {
        // Null or empty text is returned unchanged, so setting it clears the TextView without
        // building a SpannableString.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        Matcher matcher = PHONE.matcher(text);
        // Each match gets its own span that carries the matched text. For example, in "call
        // 021-12345678 or 13812345678", both numbers become spans: the first through the landline
        // alternative, the second through the mobile one.
        while (matcher.find()) {
            TelephoneClickableSpan phoneSpan = new TelephoneClickableSpan(context, matcher.group());
            phoneSpan.setOnPhoneNumberClickListener(listener);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            span.setSpan(phoneSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Header row of one delivery in the list, showing its type name and delivery number.
     */
    static class CategoryHolder extends ItemViewHolder<DeliveryCategoryItem> {
        private final TextView typeNameView;
        private final TextView deliveryNoView;

        CategoryHolder(View itemView) {
            super(itemView);
            typeNameView = itemView.findViewById(R.id.tv_delivery_type_name);
            deliveryNoView = itemView.findViewById(R.id.tv_delivery_no);
        }

        @Override
        public void bind(Context context, DeliveryCategoryItem data) {
            UserBuyDelivery delivery = data.getUserBuyDelivery();
            typeNameView.setText(delivery.getDeliveryTypeName());
            deliveryNoView.setText(delivery.getDeliveryNo());
            // The tag lets the row's click listener read which delivery was tapped.
            itemView.setTag(delivery);
            itemView.setOnClickListener(data.getOnClickListener());
        }
    }

    static class GoodsHolder extends ItemViewHolder<DeliveryGoodsItem> {
        private final TextView goodsNameView;
        private final View dividerView;

        GoodsHolder(View itemView) {
            super(itemView);
            goodsNameView = itemView.findViewById(R.id.tv_delivery_goods_name);
            dividerView = itemView.findViewById(R.id.view_delivery_goods_divider);
        }

        @Override
        public void bind(Context context, DeliveryGoodsItem data) {
            goodsNameView.setText(data.getGoodsName());
            // The first goods row hides its divider; every later goods row shows it.
            dividerView.setVisibility(data.isFirstItem() ? View.GONE : View.VISIBLE);
            // Goods rows carry the same delivery tag as the category and status rows, so a tap on
            // any row of a delivery yields that delivery.
            itemView.setTag(data.getUserBuyDelivery());
            itemView.setOnClickListener(data.getOnClickListener());
        }
    }

    /**
     * Status row used by both adapters. In detail mode its second line shows the type name and
     * number; otherwise it shows the latest courier message with phone spans.
     */
    static class StatusHolder extends ItemViewHolder<DeliveryStatusItem> {
        private final TextView statusView;
        private final TextView contextView;
        private final TelephoneClickableSpan.OnPhoneNumberClickListener phoneListener;

        StatusHolder(View itemView, TelephoneClickableSpan.OnPhoneNumberClickListener phoneListener) {
            super(itemView);
            this.phoneListener = phoneListener;
            statusView = itemView.findViewById(R.id.tv_delivery_status);
            contextView = itemView.findViewById(R.id.tv_delivery_context);
            // LinkMovementMethod is what lets ClickableSpans inside the TextView react to taps; it
            // is set once here rather than on every bind.
            contextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void bind(Context context, DeliveryStatusItem data) {
            UserBuyDelivery delivery = data.getUserBuyDelivery();
            statusView.setText(delivery.getStatusDescription());
            // Detail mode builds plain text with no phone spans, so a type name X and number 123
            // give "X 123".
            if (data.isDetailMode()) {
                contextView.setText(delivery.getDeliveryTypeName() + " " + delivery.getDeliveryNo());
            } else {
                BuyOrderDeliveryNo100 last = delivery.getLastBuyOrderDeliveryNo100();
                // Without a last courier record the text is set to null, which clears anything a
                // recycled row showed before.
                contextView.setText(last != null ? withPhoneSpans(context, last.getContext(), phoneListener) : null);
            }
            itemView.setTag(delivery);
            itemView.setOnClickListener(data.getOnClickListener());
        }
    }

    /**
     * One courier node in the detail timeline: a dot on a vertical line, with the node's text
     * beside it.
     */
    static class NodeHolder extends ItemViewHolder<LogisticsNodeItem> {
        private final View lineTopView;
        private final View dotView;
        private final View lineBottomView;
        private final TextView contextView;
        private final TelephoneClickableSpan.OnPhoneNumberClickListener phoneListener;

        NodeHolder(View itemView, TelephoneClickableSpan.OnPhoneNumberClickListener phoneListener) {
            super(itemView);
            this.phoneListener = phoneListener;
            lineTopView = itemView.findViewById(R.id.view_node_line_top);
            dotView = itemView.findViewById(R.id.view_node_dot);
            lineBottomView = itemView.findViewById(R.id.view_node_line_bottom);
            contextView = itemView.findViewById(R.id.tv_node_context);
            contextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Node rows set no tag or click listener, so only their phone spans react to taps.
         */
        @Override
        public void bind(Context context, LogisticsNodeItem data) {
            // INVISIBLE keeps each hidden line's space. The first node has no line above it and
            // the last none below, so the line does not extend past either end.
            lineTopView.setVisibility(data.isFirst() ? View.INVISIBLE : View.VISIBLE);
            lineBottomView.setVisibility(data.isLast() ? View.INVISIBLE : View.VISIBLE);
            // A node that keeps the previous node's state gets no dot of its own.
            dotView.setVisibility(data.isSameStateAsPrevious() ? View.INVISIBLE : View.VISIBLE);
            // Node text always gets phone spans, unlike the status row, which adds them only
            // outside detail mode.
            contextView.setText(withPhoneSpans(context, data.getNode().getContext(), phoneListener));
        }
    }
}
