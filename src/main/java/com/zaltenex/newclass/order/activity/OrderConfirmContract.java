/*
 * Declares the two halves of the order confirm page's MVP pair. The Presenter requests the cart
 * group, its price, available coupons, the user address and proxy-enrolment data; it also edits
 * the cart and creates the order. Every Presenter method returns void, so results reach the page
 * only through the View's paired success and failure callbacks. Those callbacks carry either the
 * data or the Throwable.
 */
package com.zaltenex.newclass.order.activity;

import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;
import com.velrono.data.server.entity.CartGroupInfo;
import com.velrono.data.server.entity.CartGroupPrice;
import com.velrono.data.server.entity.UserAddressDetailBean;
import com.velrono.data.server.goodsdetail.entity.GoodsPintuanCheckInfo;
import com.velrono.data.server.order.entity.ApplyDataBean;
import com.velrono.data.server.response.AvailableCouponListRes;
import com.velrono.data.server.response.CreateOrderRes;
import com.zaltenex.newclass.order.IPackageViewListener;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Contract between the order confirm page and the presenter that loads the cart, prices,
 * coupons, address and proxy-enrolment data and creates the order.
 */
public interface OrderConfirmContract {

    interface Presenter extends BasePresenter {
        void getCartGroupGoods(String userId, int goodsId, String referId);
        void getCartGroupPrice(String userId, long addressId, String couponCode, String cartIds);
        void createOrder(String userId, int goodsId, String couponCode, double payPrice, String remark, long putAddressId);
        /**
         * Takes the same arguments as createOrder plus tuanId. The View has a separate
         * onCanTuanFailed callback that receives a GoodsPintuanCheckInfo alongside the Throwable.
         */
        void checkCanTuanIdAndcreateOrder(String userId, int goodsId, String couponCode, double payPrice, String remark, long putAddressId, long tuanId);
        void getAvailableCoupon(String userId, double payPrice, String selectPackageIds);
        void getUserAddress(String userId);
        void getApply(int applyType, int applyId);
        void addPairsToCart(String openId, int courseId, int packageId, int goodsId, IPackageViewListener listener);
        void delCartDetail(String openId, int courseId, int packageId, int goodsId, boolean delPair, boolean delPackage, IPackageViewListener listener);
        /**
         * Sends the full proxy-enrolment form together with the cart entry. The View declares
         * onAddApplyToCartSuccess and onAddApplyToCartFailure for this edit, and both take a
         * listener and a goods id.
         */
        void addApplyToCart(String openId, int courseId, int packageId, int goodsId, String goodsName, String imgUrl, String applyName, String applyPhone, String applyEmail, String applyAddress, String applyRemark, int count, int viewPeriod, int referId, boolean delGoods, IPackageViewListener listener);
        /**
         * Combines a cart add (cartIds, count) with order creation in one call; the View declares
         * no callback specific to it.
         */
        void addToCartAndCreateOrder(String userId, String cartIds, int goodsId, int count, String couponCode, double payPrice, String remark, long putAddressId);
    }

    interface View extends BaseMVPProgressView<Presenter> {
        /**
         * The page owns this CompositeSubscription, and the getter lets the presenter reach it.
         */
        CompositeSubscription getCompositeSubscription();
        void onGetCartGroupGoodsSuccess(CartGroupInfo data);
        void onGetCartGroupGoodsFailure(Throwable t);
        void onGetCartGroupPriceSuccess(CartGroupPrice cartGroupPrice);
        void onGetCartGroupPriceFailure(Throwable t);
        void onCreateOrderSuccess(CreateOrderRes.CreateOrderDataBean createOrderDataBean);
        void onCreateOrderFailure(Throwable t);
        void onCanTuanFailed(Throwable t, GoodsPintuanCheckInfo goodsPintuanCheckInfo);
        void onGetCouponSuccess(AvailableCouponListRes.AvailableCouponListData data);
        void onGetCouponFailure(Throwable t);
        void onGetUserAddressSuccess(UserAddressDetailBean data);
        void onGetUserAddressFailure(Throwable t);
        void onGetProxySignDataSuccess(int goodsId, int goodGoodId, List<ApplyDataBean> applyList);
        void onGetProxySignDataFailure(Throwable t, int goodsId);
        /**
         * The cart-edit callbacks take an IPackageViewListener and a goods id, so a presenter can
         * report back to the item view that started the edit.
         */
        void onAddPairToCartSuccess(IPackageViewListener onAddPairToCartListener, int goodsId);
        void onAddPairToCartFailure(Throwable t, IPackageViewListener onAddPairToCartListener, int goodsId);
        void onAddApplyToCartSuccess(IPackageViewListener proxySignPackageViewListener, int goodsId);
        void onAddApplyToCartFailure(Throwable t, IPackageViewListener proxySignPackageViewListener, int goodsId);
        /**
         * type and isRealCallback are passed through to the page as plain values; their meaning is
         * not defined here.
         */
        void onDelCartDetailSuccess(IPackageViewListener iPackageViewListener, int type, boolean isRealCallback);
        void onDelCartDetailFailure(Throwable t, IPackageViewListener iPackageViewListener, int type, boolean isRealCallback);
    }
}
