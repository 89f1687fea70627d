/*
 * Shows an order's delivery state in one of two child layouts and sends taps on them to the
 * delivery screens. setDeliveryInfo stores the order id and lets updateMultiMode choose the multi
 * or the single layout. In single mode it binds the first delivery's name, status text and carrier
 * line, then hides or rewrites parts of that by status code. onItemClick reads the stored orderId
 * and delivery, so taps only lead anywhere after setDeliveryInfo has run.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velrono.data.server.entity.BuyOrderDeliveryNo100;
import com.velrono.data.server.entity.UserBuyDelivery;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.delivery.DeliveryDetailActivity;
import com.zaltenex.newclass.order.delivery.DeliveryListActivity;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 订单物流信息 layout
 */

public class OrderLogisticsInfoLayout extends RelativeLayout {

    ImageView logisticsIcon;
    TextView checkAllText;
    TextView logisticsName;
    TextView deliveryStatus;
    View lineVertical;
    TextView deliveryCompany;
    View lineHorizontal;
    TextView deliveryDetailInfo;
    ImageView multiLogisticsIcon;
    TextView multiLogisticsName;
    ConstraintLayout multiLayout;
    ConstraintLayout singleLayout;
    /**
     * Set by setDeliveryInfo for any non-null list; read when the multi layout is tapped.
     */
    private long orderId;
    /**
     * The delivery bound in single mode. It stays null until one is bound, and while it is null a
     * tap on the single layout only reports the click.
     */
    private UserBuyDelivery delivery;

    public OrderLogisticsInfoLayout(@NonNull Context context) {
        this(context, null);
    }

    public OrderLogisticsInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderLogisticsInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.order_layout_order_logistics_info, this);
        logisticsIcon = findViewById(R.id.iv_logistics_icon);
        checkAllText = findViewById(R.id.tv_check_all);
        logisticsName = findViewById(R.id.tv_logistics_name);
        deliveryStatus = findViewById(R.id.tv_delivery_status);
        lineVertical = findViewById(R.id.line_vertical);
        deliveryCompany = findViewById(R.id.tv_delivery_company);
        lineHorizontal = findViewById(R.id.line_horizontal);
        deliveryDetailInfo = findViewById(R.id.tv_delivery_detail_info);
        multiLogisticsIcon = findViewById(R.id.iv_multi_logistics_icon);
        multiLogisticsName = findViewById(R.id.tv_multi_logistics_name);
        multiLayout = findViewById(R.id.cl_multi);
        multiLayout.setOnClickListener(this::onItemClick);
        singleLayout = findViewById(R.id.cl_single);
        singleLayout.setOnClickListener(this::onItemClick);
    }

    public void setDeliveryInfo(long orderId, List<UserBuyDelivery> deliveryList) {
        if (deliveryList != null) {
            this.orderId = orderId;
            // Returns without binding when the multi layout is shown or the list is empty. For an
            // empty list, updateMultiMode has already shown the single layout, which keeps
            // whatever it showed before.
            if (updateMultiMode(deliveryList) || deliveryList.isEmpty()) {
                return;
            }
            // Reaching this line means exactly one element, since any longer list takes the multi
            // branch.
            delivery = deliveryList.get(0);
            logisticsName.setText(delivery.getDealobjName());
            deliveryStatus.setText(delivery.getStatusDescription());
            // Carrier name and tracking number joined by a colon; the status branches below may
            // hide or replace this text.
            deliveryCompany.setText(delivery.getDeliveryTypeName() + ": " + delivery.getDeliveryNo());
            // These branches only hide views or change text. None of them makes a view visible
            // again, so visibility otherwise comes from the inflated layout.
            if (delivery.getStatus() == 300) {
                lineVertical.setVisibility(INVISIBLE);
                deliveryCompany.setVisibility(INVISIBLE);
                deliveryDetailInfo.setVisibility(GONE);
            } else if (delivery.getStatus() == 100) {//等待配货
                deliveryCompany.setText("等待配货");
                deliveryDetailInfo.setVisibility(GONE);
            } else if (delivery.getStatus() == 0) {//未出版
                deliveryCompany.setText("教材未出版");
                deliveryDetailInfo.setVisibility(GONE);
            } else if (delivery.getStatus() == 200) {
                // Status 200 shows the text of the latest tracking entry. It hides the detail line
                // when there is no entry or the entry's text is empty.
                BuyOrderDeliveryNo100 lastBuyOrderDeliveryNo100 = delivery.getLastBuyOrderDeliveryNo100();
                if (lastBuyOrderDeliveryNo100 != null && !TextUtils.isEmpty(lastBuyOrderDeliveryNo100.getContext())) {
                    deliveryDetailInfo.setText(lastBuyOrderDeliveryNo100.getContext());
                } else {
                    deliveryDetailInfo.setVisibility(GONE);
                }
            }
        }
    }

    public boolean updateMultiMode(List<UserBuyDelivery> deliveryList) {
        // Example: two deliveries give true; one delivery whose isOnlyOneGoods is true, or a null
        // element, gives false; one delivery with more goods gives true; an empty list gives
        // false. A null list returns false and leaves both layouts untouched.
        boolean isMulti = false;
        if (deliveryList != null) {
            isMulti = true;
            if (deliveryList.size() > 1) {
                isMulti = true;
            } else if (deliveryList.size() == 1) {
                UserBuyDelivery userBuyDelivery = deliveryList.get(0);
                if (userBuyDelivery == null || userBuyDelivery.isOnlyOneGoods()) {
                    isMulti = false;
                }
            } else {
                isMulti = false;
            }
            // After any non-null list, exactly one of the two layouts is visible.
            if (isMulti) {
                multiLayout.setVisibility(VISIBLE);
                singleLayout.setVisibility(GONE);
            } else {
                multiLayout.setVisibility(GONE);
                singleLayout.setVisibility(VISIBLE);
            }
        }
        return isMulti;
    }


    @SensorsDataInstrumented
    public void onItemClick(View v) {
        int id = v.getId();
        if (id == R.id.cl_multi) {
            // Multi mode opens the delivery list for the whole order, using the id stored by
            // setDeliveryInfo.
            DeliveryListActivity.startWithOrderId(getContext(), orderId);
        } else if (id == R.id.cl_single) {
            if (delivery != null) {
                // Status 0 and 100 show a toast instead of the detail screen. The click is
                // reported before the early return, so each path reports it exactly once.
                if (delivery.getStatus() == 0 || delivery.getStatus() == 100) {
                    ToastUtils.showMessage(getContext(), "暂无物流信息");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                DeliveryDetailActivity.start(getContext(), delivery);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
