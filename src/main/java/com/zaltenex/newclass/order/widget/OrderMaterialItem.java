/*
 * Binds one textbook line of an order: the gift flag, the name, the delivery status text and its
 * colour, and a secondary line. That line either carries the unpublished-book text or, when there
 * is a tracking number, a link to tracking for that number.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.velrono.data.server.entity.OrderDetail;
import com.zaltenex.newclass.order.R;
import com.lorlanex.android.service.AppRouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 教材item view
 */

public class OrderMaterialItem extends ConstraintLayout {

    TextView giftFlag;
    TextView materialName;
    TextView publishStatus;
    TextView deliveryStatus;

    public OrderMaterialItem(Context context) {
        this(context, null);
    }

    public OrderMaterialItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderMaterialItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.order_item_order_material, this);
        giftFlag = findViewById(R.id.tv_flag_gift);
        materialName = findViewById(R.id.tv_material_name);
        publishStatus = findViewById(R.id.tv_publish_status);
        deliveryStatus = findViewById(R.id.tv_delivery_status);
    }

    public void setMaterial(OrderDetail.DeliveryListBean material) {
        giftFlag.setVisibility(material.isGift ? VISIBLE : GONE);
        materialName.setText(material.name);
        deliveryStatus.setText(material.getStatus());
        if (material.status == 200) {
            // Status 200 draws the status text in a fixed opaque grey; every other status uses the
            // module's red colour resource.
            deliveryStatus.setTextColor(0xff999999);
        } else {
            deliveryStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.order_default_red));
        }
        // Status 0 only sets the text. The line's visibility and any click listener from an
        // earlier bind stay as they were.
        if (material.status == 0) {
            publishStatus.setText("由于教材未出版");
        } else if (!TextUtils.isEmpty(material.deliveryNo)) {
            publishStatus.setVisibility(VISIBLE);
            publishStatus.setText("查看物流");
            // Each bind with a tracking number installs a new listener that captures this
            // material, so a tap opens the browser page for the number bound last.
            publishStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AppRouter.openBrowse(v.getContext(),
                            "http://m.kuaidi100.com/result.jsp?nu=" + material.deliveryNo);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // With no tracking number and a status other than 0, the line is removed from the
            // layout.
            publishStatus.setVisibility(GONE);
        }
    }

}
