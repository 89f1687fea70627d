/*
 * Shows the contact and shipping address block on the order screen. It inflates a fixed layout
 * into itself and offers setters for name, phone and address, plus toggles for the arrow and the
 * modify label. The child views are looked up once in the constructor and reused by every setter.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltenex.newclass.order.R;

/**
 * 出现在个人联系方式+收货地址栏模块
 *
 */
public class OrderContactsLayout extends FrameLayout {
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private ImageView arrowView;
    private TextView modifyView;

    public OrderContactsLayout(@NonNull Context context) {
        this(context, null);
    }

    public OrderContactsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderContactsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with this view as root, so the children attach directly to this FrameLayout.
        View layout = LayoutInflater.from(context).inflate(R.layout.order_layout_order_contacts, this);
        nameView = layout.findViewById(R.id.tv_name);
        phoneView = layout.findViewById(R.id.tv_phone);
        addressView = layout.findViewById(R.id.tv_address);
        arrowView = layout.findViewById(R.id.arrow);
        modifyView = layout.findViewById(R.id.tv_modify);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setPhone(String phone) {
        phoneView.setText(phone);
    }

    public void setAddress(String address) {
        // Setting an address also sets a fixed opaque text color, replacing whatever color the
        // layout gave.
        addressView.setTextColor(0xFF171920);
        addressView.setText(address);
    }

    public void hideArrow() {
        // GONE removes the arrow from layout, so it takes no space.
        arrowView.setVisibility(View.GONE);
    }

    public void showModify() {
        modifyView.setVisibility(View.VISIBLE);
    }

    public void hideModify() {
        modifyView.setVisibility(View.GONE);
    }

    /**
     * Returns the modify label itself, so callers can set listeners or text on it directly.
     */
    public TextView getModify() {
        return modifyView;
    }
}
