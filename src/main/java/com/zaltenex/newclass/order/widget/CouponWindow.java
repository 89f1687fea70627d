/*
 * A bottom popup that lists a user's coupons in two tabs, usable and unusable, which share one
 * RecyclerView and adapter. The radio group switches the adapter's data and list type, and
 * couponUsable records which tab is showing. Only in the usable tab does tapping a coupon report
 * it through OnCouponSelectListener and close the popup. show dims the host window to half alpha
 * and the dismiss listener restores it, so the Context passed in must be an Activity. setCoupons
 * stores both lists, loads the one for the current tab and relabels the tabs with counts.
 */
package com.zaltenex.newclass.order.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.UserCouponBean;
import com.zaltenex.newclass.coupon.CouponAdapter;
import com.zaltenex.newclass.order.R;
import com.lorlanex.android.platform.tracking.EventTracker;

import java.util.List;

public class CouponWindow extends PopupWindow{
    /**
     * Cast to Activity in setWindowAlpha, so it must be an Activity.
     */
    private Context context;
    private CouponAdapter adapter;

    /**
     * True while the usable tab is shown. It starts true to match list type 0, which is set on the
     * adapter in the constructor.
     */
    private boolean couponUsable = true;
    private RadioButton usableRadio;
    private RadioButton unusableRadio;
    private OnCouponSelectListener couponSelectListener;
    private List<UserCouponBean> usableCoupons;
    private List<UserCouponBean> unusableCoupons;

    public CouponWindow(Context context) {
        this.context = context;
        View mView = LayoutInflater.from(context).inflate(R.layout.order_layout_coupon_window, null);
        setContentView(mView);
        // Full width, with height wrapping the content.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.ORDER_ShareMenuWindowAnimationStyle);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it and is consumed; any other event returns
                // false so normal handling continues.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Undoes the dimming from show whenever the popup closes, whatever closed it.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.f);
            }
        });
        // A tap on the content root itself closes the popup.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                setFocusable(false);
            }
        });
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        RecyclerView recyclerView = mView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        // Expects the clicked view's tag to hold a UserCouponBean. In the unusable tab the click
        // does nothing, so the popup stays open.
        adapter = new CouponAdapter(this.context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponUsable) {
                    EventTracker.trackEvent(CouponWindow.this.context,"OrderConfirm_clickAvailableCoupon");//点击可用优惠券
                    UserCouponBean coupon = (UserCouponBean) v.getTag();
                    if (couponSelectListener != null) {
                        couponSelectListener.onCouponSelected(coupon);
                    }
                    CouponWindow.this.dismiss();
                }
            }
        });
        // List type 0 goes with the usable list and 1 with the unusable list, the same pairing as
        // in the tab listener below.
        adapter.setListType(0);
        recyclerView.setAdapter(adapter);
        RadioGroup radioGroup = mView.findViewById(R.id.rg_coupon);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the usable button is treated as the unusable tab.
                if (checkedId == R.id.rb_coupon_usable) {
                    couponUsable = true;
                    adapter.setListType(0);
                    adapter.setData(usableCoupons);
                } else {
                    couponUsable = false;
                    adapter.setListType(1);
                    adapter.setData(unusableCoupons);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Kept as fields so setCoupons can relabel the tabs.
        usableRadio = (RadioButton) radioGroup.findViewById(R.id.rb_coupon_usable);
        unusableRadio = (RadioButton) radioGroup.findViewById(R.id.rb_coupon_unusable);
    }

    public void show(View parent) {
        // Focusable lets the content view receive key events such as Back; dismiss turns it off
        // again.
        setFocusable(true);
        setWindowAlpha(0.5f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Changes the host activity's window, not the popup: 0.5 dims it and 1 restores it.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.setFocusable(false);
    }

    public void setOnCouponSelectListener(OnCouponSelectListener listener) {
        this.couponSelectListener = listener;
    }

    /**
     * Stores the references, which are reused whenever the user switches tabs later.
     */
    public void setCoupons(List<UserCouponBean> usable, List<UserCouponBean> unusable) {
        this.usableCoupons = usable;
        this.unusableCoupons = unusable;
        // Loads the list matching the checked tab. The radio selection
        // and list type stay unchanged. A null list counts as 0 in the labels.
        adapter.setData(couponUsable ? usableCoupons : unusableCoupons);
        // For example, lists of 3 and 2 coupons put 3 and 2 into the two label format strings.
        usableRadio.setText(this.context.getString(R.string.available_coupon_number, usableCoupons == null ? 0 : usableCoupons.size()));
        unusableRadio.setText(this.context.getString(R.string.unavailable_coupon_number, unusableCoupons == null ? 0 : unusableCoupons.size()));
    }

    public interface OnCouponSelectListener {
        void onCouponSelected(UserCouponBean coupon);
    }
}
