package com.zaltenex.newclass.order;

/**
 * Callbacks of an order item view (accessory package or proxy-enrolment item) after the cart
 * request it started has answered.
 */
public interface IPackageViewListener {

    void onAddPairToCartSuccess();

    void onAddPairToCartFailure();

    void onAddApplyToCartSuccess();

    void onAddApplyToCartFailed();

    void onDelCartDetailSuccess(boolean isClearApply);

    void setOnDelCartDetailFailure(boolean isClearApply);
}
