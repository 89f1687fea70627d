/*
 * Binds order rows in a RecyclerView. Each row shows the category name, product name, up to three
 * alias tags, price, status, gift marker and invoice controls, chosen by the order state. States 0
 * and 150 render as awaiting payment, and state 0 also shows a countdown to a deadline 72 hours
 * after the creation time. States 185, 190 and 200 render as paid, with group-buy and invoice
 * details. Taps on the row, the invoice button and the pay button go to the
 * OnOrderGroupItemListener. A bind with a payload refreshes only the countdown, and each countdown
 * bind tells the listener whether that order's timer is still running.
 */
package com.zaltenex.newclass.order.list;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.OrderPintuanInfo;
import com.velrono.data.server.entity.UserOrderBean;
import com.zaltenex.newclass.order.R;
import com.lorlanex.android.platform.utils.PriceFormatUtils;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.lorlanex.android.platform.widgets.PriceView;
import com.lorlanex.android.platform.widgets.flowlayout.FlowLayout;
import com.lorlanex.android.platform.widgets.flowlayout.TagAdapter;
import com.lorlanex.android.platform.widgets.flowlayout.TagFlowLayout;
import com.lorlanex.android.service.ServiceLocator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表Adapter
 */
public class OrderGroupListAdapter
        extends AbstractBaseRecycleViewAdapter<UserOrderBean> {

    /**
     * Receives row taps and countdown status. Every call on it is null-checked, so it may be left
     * unset.
     */
    public OnOrderGroupItemListener itemListener;
    /**
     * Always produces two decimals, for example 12.5 becomes 12.50, before the string is passed to
     * PriceFormatUtils.trimPriceZeros.
     */
    private DecimalFormat priceFormat = new DecimalFormat("##0.00");

    public interface OnOrderGroupItemListener {
        void onOrderItemClick(UserOrderBean order);

        void onOrderPayClick(UserOrderBean order);

        void onOrderReceiptClick(UserOrderBean order);

        /**
         * Called on each countdown bind that still has time left.
         */
        void refreshOrderPayRemain(long orderId);

        /**
         * Called when a countdown bind finds that the deadline has passed.
         */
        void removeOrderPayRemain(long orderId);
    }

    public OrderGroupListAdapter(Context context) {
        super(context);
    }

    public void setItemListener(OnOrderGroupItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * viewType here is the layout resource to inflate, which is how onCreateViewHolder uses it.
     */
    private View inflateItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever viewType RecyclerView passes.
        return new OrderGroupViewHolder(inflateItemView(parent, R.layout.order_item_order_list_layout));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Any payload only updates the countdown, and
        // only for state 0 orders, so a change carrying a payload ticks the timer without
        // rebinding the rest of the row.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            OrderGroupViewHolder normalViewHolder = (OrderGroupViewHolder) holder;
            UserOrderBean orderBean = getItem(position);
            if (orderBean.state == 0) {
                bindPayRemainTime(normalViewHolder.payRemainTimeView, orderBean);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderGroupViewHolder groupViewHolder = (OrderGroupViewHolder) holder;
        UserOrderBean orderBean = getItem(position);
        // A null item returns early, so the holder keeps showing what it last bound.
        if (orderBean == null) {
            return;
        }
        // 更新科目
        groupViewHolder.secondCategoryView.setText(ServiceLocator.getAppService().getCategoryName(orderBean.secondCategory));
        // 更新商品名称
        groupViewHolder.goodsNameView.setText(orderBean.name);
        // 更新商品别名标签
        bindAliasTags(groupViewHolder, orderBean.buyOrderDetailList);
        // 不同状态区别显示
        groupViewHolder.payRemainTimeView.setVisibility(View.INVISIBLE);
        // The countdown and both invoice views start hidden because a recycled holder keeps the
        // previous row's visibility. Each state below reveals only what it needs.
        groupViewHolder.receiptStatusView.setVisibility(View.INVISIBLE);
        groupViewHolder.receiptImplView.setVisibility(View.INVISIBLE);
        switch (orderBean.state) {
            // 待支付
            case 0: {
                // State 0 shows the full amount and starts the countdown.
                groupViewHolder.priceView.setPrice(formatPrice(orderBean.money));
                bindUnpaidStatus(groupViewHolder, orderBean);
                bindPayRemainTime(groupViewHolder.payRemainTimeView, orderBean);
            }
            break;
            case 150: {
                // State 150 shows only the amount still owed. For example, money 299 and payed 100
                // display as 199, and this state has no countdown.
                groupViewHolder.priceView.setPrice(formatPrice(orderBean.money - orderBean.payed));
                bindUnpaidStatus(groupViewHolder, orderBean);
            }
            break;
            // 已付款
            case 185:
            case 190:
            case 200: {
                groupViewHolder.receiptStatusView.setVisibility(View.INVISIBLE);
                groupViewHolder.receiptImplView.setVisibility(View.INVISIBLE);
                // When group-buy info is present, it fills receiptStatusView with its message.
                // bindInvoiceStatus, called next, overwrites that text for invoice states 150 to
                // 600.
                bindPintuanInfo(groupViewHolder, orderBean.getOrderPintuanInfo());
                // An order with money of 0 or less never gets invoice controls.
                if (orderBean.money > 0) {
                    bindInvoiceStatus(groupViewHolder, orderBean);
                }
                groupViewHolder.orderStatusView.setTextColor(0xFF999999);
                groupViewHolder.priceView.setPrice(formatPrice(orderBean.money));
                groupViewHolder.orderStatusView.setText("已付款");
                // Only the button text depends on group-buy info. The tap still goes to
                // onOrderPayClick.
                if (orderBean.getOrderPintuanInfo() != null) {
                    groupViewHolder.payView.setText("查看拼团详情");
                } else {
                    groupViewHolder.payView.setText("去学习");
                }
            }
            break;
            default:
                break;
        }
        if (orderBean.hasGift) {
            groupViewHolder.giftTagView.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.giftTagView.setVisibility(View.INVISIBLE);
        }
        // Listeners are attached again on every full bind so they capture this row's order, not
        // the order a recycled holder showed before.
        bindClickListeners(groupViewHolder, orderBean);
    }

    private void bindClickListeners(OrderGroupViewHolder holder, UserOrderBean orderBean) {
        // 查看订单详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onOrderItemClick(orderBean);
                }
            }
        });

        // 申请/查看发票
        holder.receiptImplView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onOrderReceiptClick(orderBean);
                }
            }
        });
        // 去支付/去学习
        holder.payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onOrderPayClick(orderBean);
                }
            }
        });
    }

    /**
     * Sets up the invoice views from invoiceState. States 0, 150 to 500, and 600 hide the button
     * with GONE when getInvoiceMoney() is under 10. States 50, 100 and 200 show the server's state
     * message in grey on the already-applied border. States 150 to 500 show the message in red and
     * offer a new application, and 600 shows the red message with no button. A null invoiceInfo or
     * an unlisted state leaves the views as the caller reset them.
     */
    private void bindInvoiceStatus(OrderGroupViewHolder groupViewHolder, UserOrderBean userOrderBean) {
        if (userOrderBean.invoiceInfo != null) {
            // Dark text is the default, and the grey states override it below.
            groupViewHolder.receiptImplView.setTextColor(0xFF333333);
            switch (userOrderBean.invoiceInfo.invoiceState) {
                case 0: {
                    // Example: an invoice amount of 9 hides the button, while exactly 10 shows
                    // "申请发票".
                    if (userOrderBean.getInvoiceMoney() < 10) {
                        // 小于10元不显示
                        groupViewHolder.receiptImplView.setVisibility(View.GONE);
                        return;
                    }
                    groupViewHolder.receiptImplView.setVisibility(View.VISIBLE);
                    groupViewHolder.receiptImplView.setBackground(mContext.getResources().getDrawable(R.drawable.order_shape_border_order_no_receipt));
                    // 初始状态
                    groupViewHolder.receiptImplView.setText("申请发票");
                }
                break;
                case 50:
                case 100: {
                    groupViewHolder.receiptImplView.setVisibility(View.VISIBLE);
                    groupViewHolder.receiptImplView.setBackground(mContext.getResources().getDrawable(R.drawable.order_shape_border_order_already_receipt));
                    groupViewHolder.receiptImplView.setTextColor(0xFF999999);
                    groupViewHolder.receiptImplView.setText(userOrderBean.invoiceInfo.getStateMsg());
                }
                break;
                case 150:
                case 300:
                case 400:
                case 500: {
                    if (userOrderBean.getInvoiceMoney() < 10) {
                        // 小于10元不显示
                        groupViewHolder.receiptImplView.setVisibility(View.GONE);
                        return;
                    }
                    groupViewHolder.receiptStatusView.setVisibility(View.VISIBLE);
                    groupViewHolder.receiptStatusView.setTextColor(mContext.getResources().getColor(com.zaltenex.newclass.order.R.color.order_default_red));
                    groupViewHolder.receiptStatusView.setText(userOrderBean.invoiceInfo.getStateMsg());
                    groupViewHolder.receiptImplView.setBackground(mContext.getResources().getDrawable(R.drawable.order_shape_border_order_no_receipt));
                    groupViewHolder.receiptImplView.setText("申请发票");
                    groupViewHolder.receiptImplView.setVisibility(View.VISIBLE);
                }
                break;
                case 200: {
                    groupViewHolder.receiptImplView.setVisibility(View.VISIBLE);
                    groupViewHolder.receiptImplView.setTextColor(0xFF999999);
                    groupViewHolder.receiptImplView.setText(userOrderBean.invoiceInfo.getStateMsg());
                    groupViewHolder.receiptImplView.setBackground(mContext.getResources().getDrawable(R.drawable.order_shape_border_order_already_receipt));
                }
                break;
                case 600: {
                    if (userOrderBean.getInvoiceMoney() < 10) {
                        // 小于10元不显示
                        groupViewHolder.receiptImplView.setVisibility(View.GONE);
                        return;
                    }
                    groupViewHolder.receiptStatusView.setVisibility(View.VISIBLE);
                    groupViewHolder.receiptStatusView.setTextColor(mContext.getResources().getColor(com.zaltenex.newclass.order.R.color.order_default_red));
                    groupViewHolder.receiptStatusView.setText(userOrderBean.invoiceInfo.getStateMsg());
                    groupViewHolder.receiptImplView.setVisibility(View.GONE);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * A null info does nothing, so a paid order without group-buy keeps the status view hidden
     * from the earlier reset.
     */
    private void bindPintuanInfo(OrderGroupViewHolder groupViewHolder, OrderPintuanInfo orderPintuanInfo) {
        if (orderPintuanInfo != null) {
            groupViewHolder.receiptStatusView.setVisibility(View.VISIBLE);
            CharSequence subMsg = orderPintuanInfo.getMsg();
            groupViewHolder.receiptStatusView.setTextColor(0xFF2A2C34);
            groupViewHolder.receiptStatusView.setText(subMsg);
        }
    }

    /**
     * Shared by states 0 and 150. The colour and both texts are set on every call because a
     * recycled row may still carry paid styling.
     */
    private void bindUnpaidStatus(OrderGroupViewHolder holder, UserOrderBean orderBean) {
        // 待付款
        holder.orderStatusView.setTextColor(mContext.getResources().getColor(com.zaltenex.newclass.order.R.color.order_default_red));
        holder.orderStatusView.setText("待付款");
        holder.payView.setText("去支付");
    }

    private void bindPayRemainTime(TextView payTimeView, UserOrderBean orderBean) {
        payTimeView.setVisibility(View.VISIBLE);
        // The deadline is createDate plus 259200000 ms (72 hours), compared against the current
        // time in epoch milliseconds. Integer division by 1000 turns the remainder into whole
        // seconds.
        long remainTime = (orderBean.createDate + 259200000L -
                System.currentTimeMillis()) / 1000;
        // A negative remainder hides the view and reports removeOrderPayRemain. Otherwise
        // refreshOrderPayRemain is reported on every bind.
        if (remainTime < 0) {
            // 已失效
            payTimeView.setVisibility(View.INVISIBLE);
            if (itemListener != null) {
                itemListener.removeOrderPayRemain(orderBean.id);
            }
        } else {
            if (itemListener != null) {
                itemListener.refreshOrderPayRemain(orderBean.id);
            }
            // 显示剩余时间
            int second = (int) (remainTime % 60);
            int minute = (int) (remainTime % 3600 / 60);
            int hour = (int) (remainTime % 86400 / 3600);
            int days = (int) (remainTime / 86400);
            // Only the two largest units are shown. For example, 5000 s is over an hour and
            // displays as 1 hour and 23 minutes.
            if (remainTime > 86400) {
                // 剩余超过一天
                payTimeView.setText(Html.fromHtml("剩余<font color=\"#FF773A\">" + days + "</font>天" +
                        "<font color=\"#FF773A\">" + hour + "</font>小时"));
            } else if (remainTime > 3600) {
                // 剩余超过一小时
                payTimeView.setText(Html.fromHtml("剩余<font color=\"#e06165\">" + hour + "</font>小时" +
                        "<font color=\"#e06165\">" + minute + "</font>分"));
            } else if (remainTime > 60) {
                // 剩余超过一分钟
                payTimeView.setText(Html.fromHtml("剩余<font color=\"#e06165\">" + minute + "</font>分" +
                        "<font color=\"#e06165\">" + second + "</font>秒"));
            } else {
                // This covers 60 seconds or less, including 0, which still shows as 0 seconds.
                payTimeView.setText(Html.fromHtml("剩余<font color=\"#e06165\">" + second + "</font>秒"));
            }
        }
    }

    /**
     * The price is formatted to two decimals first, so 199 becomes 199.00 before trimPriceZeros
     * receives it.
     */
    private String formatPrice(double price) {
        return PriceFormatUtils.trimPriceZeros(priceFormat.format(price));
    }

    private void bindAliasTags(OrderGroupViewHolder holder, List<UserOrderBean.BuyOrderDetailList> list) {
        // A null or empty list becomes an empty one, so a fresh, empty adapter replaces any tags a
        // recycled row showed.
        if (list == null || list.size() <= 0) {
            list = new ArrayList<>();
        }
        final List<String> tags = new ArrayList<>();
        // Takes at most the first three non-empty aliases. Empty aliases are skipped and do not
        // count toward the limit.
        int max = 3;
        int count = 0;
        for (int i = 0; i < list.size() && count < max; i++) {
            UserOrderBean.BuyOrderDetailList item = list.get(i);
            if (!TextUtils.isEmpty(item.alias)) {
                tags.add(item.alias);
                count++;
            }
        }

        TagAdapter adapter = new TagAdapter(tags) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                return getAliasView(parent, position, (String) o);
            }

            public View getAliasView(FlowLayout parent, int position, String goodsName) {
                TextView textView = (TextView) LayoutInflater.from(OrderGroupListAdapter.this.mContext)
                        .inflate(R.layout.order_tag_goods_alias, null);
                if (!TextUtils.isEmpty(goodsName)) {
                    textView.setText(goodsName);
                }
                return textView;
            }

            @Override
            public boolean isEnable(int position) {
                // Every tag reports itself as disabled to the flow layout.
                return false;
            }
        };
        holder.aliasFlowLayout.setAdapter(adapter);
    }

    /**
     * Holds one row's views, looked up once when the row is inflated and reused on every bind.
     */
    class OrderGroupViewHolder extends RecyclerView.ViewHolder {
        private TextView secondCategoryView;
        private TextView goodsNameView;
        private TextView orderStatusView;
        private TextView payRemainTimeView;
        private TagFlowLayout aliasFlowLayout;
        private PriceView priceView;
        private View giftTagView;  // 赠品标识
        private View bottomDividerView;
        private TextView payView;
        // 发票状态
        private TextView receiptStatusView;
        // 发票信息
        private TextView receiptImplView;

        public OrderGroupViewHolder(View itemView) {
            super(itemView);
            secondCategoryView = (TextView) itemView.findViewById(R.id.item_order_bean_second_category_view);
            goodsNameView = (TextView) itemView.findViewById(R.id.item_order_bean_goods_name_view);
            orderStatusView = (TextView) itemView.findViewById(R.id.item_order_bean_order_status_view);
            payRemainTimeView = (TextView) itemView.findViewById(R.id.item_order_bean_order_pay_remain_time_view);
            aliasFlowLayout = itemView.findViewById(R.id.item_order_flow_layout);
            priceView = itemView.findViewById(R.id.item_order_price_view);
            giftTagView = itemView.findViewById(R.id.item_order_gift_tag_view);
            bottomDividerView = itemView.findViewById(R.id.item_order_bean_bottom_divider_view);
            payView = itemView.findViewById(R.id.item_order_bean_pay_view);
            receiptStatusView = itemView.findViewById(R.id.item_order_bean_receipt_status_view);
            receiptImplView = itemView.findViewById(R.id.item_order_receipt_impl_view);
        }
    }

}
