/*
 * Binds the six views of a coupon row into a CouponAdapter.CouponViewHolder, and later clears
 * them. The constructor looks up each view by resource id inside the row's root view and stores it
 * in the matching holder field. ButterKnife's required-view helpers throw if an id is missing, so
 * a layout without one of these ids fails at bind time. unbind sets the same six fields back to
 * null.
 */
package com.zaltenex.newclass.ui.home.person;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class PersonFragment$CouponAdapter$CouponViewHolder_ViewBinding implements Unbinder {
    private PersonFragment.CouponAdapter.CouponViewHolder target;

    @UiThread
    public PersonFragment$CouponAdapter$CouponViewHolder_ViewBinding(PersonFragment.CouponAdapter.CouponViewHolder target, View source) {
        this.target = target;

        target.mUseCondition = Utils.findRequiredViewAsType(source, R.id.tv_use_condition, "field 'mUseCondition'", TextView.class);
        target.mOfferDesc = Utils.findRequiredViewAsType(source, R.id.tv_offer_desc, "field 'mOfferDesc'", TextView.class);
        // mDesc and mInfoLayout are looked up without a type argument because the holder declares
        // them as plain View, not TextView.
        target.mDesc = Utils.findRequiredView(source, R.id.desc_layout, "field 'mDesc'");
        target.mRemark = Utils.findRequiredViewAsType(source, R.id.tv_coupon_remark, "field 'mRemark'", TextView.class);
        target.mDate = Utils.findRequiredViewAsType(source, R.id.tv_coupon_date, "field 'mDate'", TextView.class);
        target.mInfoLayout = Utils.findRequiredView(source, R.id.coupon_info_layout, "field 'mInfoLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonFragment.CouponAdapter.CouponViewHolder target = this.target;
        // A second unbind call finds target already null and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUseCondition = null;
        target.mOfferDesc = null;
        target.mDesc = null;
        target.mRemark = null;
        target.mDate = null;
        target.mInfoLayout = null;
    }
}
