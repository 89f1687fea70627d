/*
 * Drives an order-confirmation screen by turning each view request into one asynchronous server
 * call and reporting the outcome back to the view. Each call runs its network work on the io
 * scheduler and delivers results on the main thread, and only while view.isActive() holds. A
 * response whose isSuccessful() is false is wrapped in an exception and sent to the same failure
 * callback as a transport error. Calls that show a progress dialog on subscription dismiss it on
 * every outcome. Two methods chain requests: checkCanTuanIdAndcreateOrder runs a group-purchase
 * check before creating the order, and addToCartAndCreateOrder adds to the cart, then creates the
 * order inside one subscription that the view's CompositeSubscription holds.
 */
package com.zaltenex.newclass.order.activity;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.UserAddressDetailBean;
import com.velrono.data.server.goodsdetail.entity.GoodsPintuanCheckInfo;
import com.velrono.data.server.goodsdetail.response.GoodsPintuanCheckRes;
import com.velrono.data.server.impl.IKjApi;
import com.velrono.data.server.impl.IOtherjApi;
import com.velrono.data.server.order.ApplyRes;
import com.velrono.data.server.response.AvailableCouponListRes;
import com.velrono.data.server.response.CartGroupInfoRes;
import com.velrono.data.server.response.CartGroupPriceRes;
import com.velrono.data.server.response.CreateOrderRes;
import com.velrono.data.server.response.UserAddressDetailListRes;
import com.zaltenex.newclass.order.IPackageViewListener;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.server.BaseRes;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps only the API and the view; each call builds its own subscription, so overlapping calls run
 * side by side and are not merged or deduplicated.
 */
public class OrderConfirmPresenter implements OrderConfirmContract.Presenter {

    private final IServerApi serverApi;
    private final OrderConfirmContract.View view;

    public OrderConfirmPresenter(IServerApi serverApi, OrderConfirmContract.View view) {
        this.serverApi = serverApi;
        this.view = view;
        // The presenter registers itself with the view during construction, so the view must be
        // non-null here and can call presenter methods as soon as this returns.
        this.view.setPresenter(this);
    }

    /**
     * Nothing is prepared on start; requests begin only when the view calls one of the specific
     * methods below.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getCartGroupGoods(String userId, int goodsId, String referId) {
        // The first subscribeOn(io) decides where the network call runs, and the later
        // subscribeOn(mainThread) decides where doOnSubscribe runs, so the dialog is shown on the
        // main thread before the request leaves on io.
        serverApi.getCartGroupGoodsList(userId, goodsId, referId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartGroupInfoRes>() {
                    // All handling happens in onNext, since each call emits a single response.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing errors arrive here; the dialog is dismissed first
                        // so it does not stay on screen after a failure.
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetCartGroupGoodsFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CartGroupInfoRes cartGroupInfoRes) {
                        handleCartGroupGoods(cartGroupInfoRes);
                    }

                    // The dialog is dismissed before branching so both outcomes close it; a
                    // server-side failure carries res.mStatus.msg as the exception message.
                    private void handleCartGroupGoods(CartGroupInfoRes res) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            if (res.isSuccessful()) {
                                view.onGetCartGroupGoodsSuccess(res.data);
                            } else {
                                view.onGetCartGroupGoodsFailure(new CodedException(res.mStatus.msg));
                            }
                        }
                    }
                });
    }

    @Override
    public void getCartGroupPrice(String userId, long addressId, String couponCode, String cartIds) {
        // Uses the same scheduler and progress-dialog pattern as getCartGroupGoods; the address,
        // coupon code and cart ids pass straight through to the server, which returns the totals.
        serverApi.getCartGroupTotalPrice(userId, addressId, couponCode, cartIds)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartGroupPriceRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetCartGroupPriceFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CartGroupPriceRes cartGroupPriceRes) {
                        handleCartGroupPrice(cartGroupPriceRes);
                    }

                    private void handleCartGroupPrice(CartGroupPriceRes res) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            if (res.isSuccessful()) {
                                view.onGetCartGroupPriceSuccess(res.data);
                            } else {
                                view.onGetCartGroupPriceFailure(new CodedException(res.mStatus.msg));
                            }
                        }
                    }
                });
    }


    @Override
    public void createOrder(String userId, int goodsId, final String couponCode, final double payPrice, final String remark, final long putAddressId) {
        // The public entry point always asks for the dialog; only the group-purchase path below
        // suppresses it.
        createOrderWithDialog(userId, goodsId, couponCode, payPrice, remark, putAddressId, true);
    }

    /**
     * With showProgress false, the doOnSubscribe step skips showing a dialog, but onError and
     * handleCreateOrder still dismiss one. That lets a dialog opened by an earlier request stay up
     * across both requests and close only when the order result arrives.
     */
    private void createOrderWithDialog(String userId, int goodsId, final String couponCode, final double payPrice, final String remark, final long putAddressId, final boolean showProgress) {
        serverApi.createOrder(userId, goodsId, couponCode, payPrice, remark, putAddressId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (view.isActive() && showProgress) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CreateOrderRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onCreateOrderFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CreateOrderRes order) {
                        handleCreateOrder(order);
                    }

                    private void handleCreateOrder(CreateOrderRes order) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            if (order.isSuccessful()) {
                                view.onCreateOrderSuccess(order.data);
                            } else {
                                // Failure text comes from order.getMessage() here, unlike the
                                // other handlers, which read mStatus.msg.
                                view.onCreateOrderFailure(new CodedException(order.getMessage()));
                            }
                        }
                    }
                });
    }

    @Override
    public void checkCanTuanIdAndcreateOrder(final String userId, final int goodsId, final String couponCode, final double payPrice, final String remark, final long putAddressId, long tuanId) {
        // If getOtherjApi() returns null, the method does nothing: no dialog, no request and no
        // callback reaches the view.
        IOtherjApi otherjApi = DataManager.getInstance().getOtherjApi();
        if (otherjApi != null) {
            otherjApi.canTuan(userId, tuanId) //检测是否可团
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            if (view != null && view.isActive()) {
                                view.onShowProgressDialog();
                            }
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GoodsPintuanCheckRes>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The failure callback gets null info because no check result exists
                            // when the request itself fails.
                            if (view != null && view.isActive()) {
                                view.onDismissProgressDialog();
                                view.onCanTuanFailed(e,null);
                            }
                        }

                        @Override
                        public void onNext(GoodsPintuanCheckRes res) {
                            handlePintuanCheck(res);
                        }

                        // Nothing is reported once the view is inactive, so a dialog that is still
                        // showing is left to the view's own teardown.
                        private void handlePintuanCheck(GoodsPintuanCheckRes res) {
                            if (view == null || !view.isActive()) {
                                return;
                            }
                            // There are three outcomes. A successful response that is available
                            // goes on to create the order. A successful response that is
                            // unavailable reports failure with the info object so the view can use
                            // its details. An unsuccessful response or null data reports failure
                            // with null info.
                            if (res.isSuccessful() && res.getData() != null) {
                                GoodsPintuanCheckInfo info = res.getData();
                                if (info.isCanTuanAvailable()) {
                                    // The dialog shown by the check is deliberately not dismissed
                                    // here; createOrderWithDialog with false reuses it and
                                    // dismisses it when the order result arrives.
                                    createOrderWithDialog(userId,goodsId,couponCode,payPrice,remark,putAddressId,false);
                                } else {
                                    view.onDismissProgressDialog();
                                    view.onCanTuanFailed(new CodedException(info.getMessage()),info);
                                }
                            } else {
                                view.onDismissProgressDialog();
                                view.onCanTuanFailed(new CodedException(res.getMessage()),null);
                            }

                        }
                    });
        }
    }

    @Override
    public void getAvailableCoupon(String userId, double payPrice, String selectPackageIds) {
        // No progress dialog is used for the coupon lookup. The server call takes the package ids
        // before the price, the reverse of this method's parameter order, plus a constant string
        // as the fourth argument.
        serverApi.getCouponByGoods(userId, selectPackageIds, payPrice, "terminal_app_android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AvailableCouponListRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onGetCouponFailure(e);
                        }
                    }

                    @Override
                    public void onNext(AvailableCouponListRes availableCouponListRes) {
                        handleCoupon(availableCouponListRes);
                    }

                    private void handleCoupon(AvailableCouponListRes res) {
                        if (view.isActive()) {
                            if (res.isSuccessful()) {
                                view.onGetCouponSuccess(res.data);
                            } else {
                                view.onGetCouponFailure(new CodedException(res.mStatus.msg));
                            }
                        }
                    }
                });
    }

    @Override
    public void getUserAddress(String userId) {
        // Loads the address list without a progress dialog; the selection rule is in
        // handleUserAddress below.
        serverApi.getUserAddressDetailList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserAddressDetailListRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onGetUserAddressFailure(e);
                        }
                    }

                    @Override
                    public void onNext(UserAddressDetailListRes userAddressDetailListRes) {
                        handleUserAddress(userAddressDetailListRes);
                    }

                    // Picks an address in this order: the first entry if it is flagged default,
                    // otherwise the first entry flagged default, otherwise the first entry. An
                    // empty list reports nothing, so the view keeps its no-address state.
                    private void handleUserAddress(UserAddressDetailListRes res) {
                        if (view.isActive()) {
                            if (res.isSuccessful()) {
                                if (res.data.isEmpty()) {
                                    return;
                                }
                                UserAddressDetailBean data = res.data.get(0);
                                if (!data.isDefault()) {
                                    // The loop scans from index 0 again, including the non-default
                                    // first entry. For example, with [A not default, B default, C
                                    // default], A is replaced by B and the loop stops.
                                    for (UserAddressDetailBean dt : res.data) {
                                        if (dt.isDefault()) {
                                            data = dt; // 找默认收货地址
                                            break;
                                        }
                                    }
                                }
                                view.onGetUserAddressSuccess(data);
                            } else {
                                view.onGetUserAddressFailure(new CodedException(res.mStatus.msg));
                            }
                        }
                    }
                });
    }

    @Override
    public void getApply(final int applyType, final int applyId) {
        // Goes through DataManager's cart API rather than serverApi. applyType and applyId are
        // captured as finals so both callbacks can tell the view which request they answer.
        DataManager.getInstance().getCartApi().getApply(applyType, applyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApplyRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && view.isActive()) {
                            view.onGetProxySignDataFailure(e, applyType);
                        }
                    }

                    @Override
                    public void onNext(ApplyRes applyRes) {
                        handleProxySignData(applyRes);
                    }

                    private void handleProxySignData(ApplyRes res) {
                        if (view != null && view.isActive()) {
                            if (res.isSuccessful()) {
                                // On success the view gets the apply payload taken from the
                                // response data, together with the original type and id.
                                view.onGetProxySignDataSuccess(applyType, applyId, res.getData().getApplyData());
                            } else {
                                view.onGetProxySignDataFailure(new CodedException(res.getMessage()), applyType);
                            }
                        }
                    }
                });
    }

    @Override
    public void addPairsToCart(String openId, final int courseId, int packageId, int goodsId, final IPackageViewListener listener) {

        // courseId and the listener are echoed back in both callbacks so the view can update the
        // specific package view that triggered the add.
        DataManager.getInstance().getCartApi().addPairsToCart(openId, courseId, packageId, goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onAddPairToCartFailure(e, listener, courseId);
                        }
                    }

                    @Override
                    public void onNext(BaseRes res) {
                        handleAddPairToCart(res);
                    }

                    private void handleAddPairToCart(BaseRes res) {
                        if (view.isActive()) {
                            if (res.isSuccessful()) {
                                view.onAddPairToCartSuccess(listener, courseId);
                            } else {
                                view.onAddPairToCartFailure(new CodedException(res.getMessage()), listener, courseId);
                            }
                        }
                    }
                });
    }

    @Override
    public void delCartDetail(String openId, final int courseId, int packageId, int goodsId, boolean delPair, final boolean delPackage, final IPackageViewListener listener) {

        // The booleans become integer flags for the server. delPair sends 4 when true and 1 when
        // false, and delPackage sends 1 or 0. For example, delPair true and delPackage false sends
        // 4 and 0.
        DataManager.getInstance().getCartApi().delCartDetail(openId, courseId, packageId, goodsId,
                delPair ? 4 : 1, delPackage? 1:0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onDelCartDetailFailure(e, listener, courseId, delPackage);
                        }
                    }

                    @Override
                    public void onNext(BaseRes baseRes) {
                        handleDelCartDetail(baseRes);
                    }

                    private void handleDelCartDetail(BaseRes res) {
                        if (view.isActive()) {
                            if (res.isSuccessful()) {
                                view.onDelCartDetailSuccess(listener, courseId, delPackage);
                            } else {
                                view.onDelCartDetailFailure(new CodedException(res.getMessage()), listener, courseId, delPackage);
                            }
                        }
                    }
                });
    }

    @Override
    public void addApplyToCart(String openId, int courseId, int packageId, final int goodsId, String goodsName,
                               String imgUrl, String applyName, String applyPhone, String applyEmail,
                               String applyAddress, String applyRemark, int count, int viewPeriod,
                               int referId, boolean delGoods, final IPackageViewListener listener) {

        // delGoods is sent as 1 or 0, followed by a fixed last argument of 8. goodsId and the
        // listener are echoed back to the view in both outcomes.
        DataManager.getInstance().getCartApi().addApplyToCart(openId, courseId, packageId, goodsId, goodsName, imgUrl,
                applyName, applyPhone, applyEmail, applyAddress, applyRemark, count, viewPeriod, referId, delGoods ? 1 : 0, 8)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {
                        // Do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onAddApplyToCartFailure(e, listener, goodsId);
                        }
                    }

                    @Override
                    public void onNext(BaseRes baseRes) {
                        handleAddApplyToCart(baseRes);
                    }

                    private void handleAddApplyToCart(BaseRes res) {
                        if (view.isActive()) {
                            if (res.isSuccessful()) {
                                view.onAddApplyToCartSuccess(listener, goodsId);
                            } else {
                                view.onAddApplyToCartFailure(new CodedException(res.getMessage()), listener, goodsId);
                            }
                        }
                    }
                });
    }

    @Override
    public void addToCartAndCreateOrder(final String userId, String cartIds, final int goodsId,
                                        int count, final String couponCode, final double payPrice,
                                        final String remark, final long putAddressId) {
        // Without a view or its CompositeSubscription the method returns silently, with no dialog
        // and no callback, because the chain must be registered there.
        if (view == null || view.getCompositeSubscription() == null) {
            return;
        }
        // Adding the chain to the view's CompositeSubscription means unsubscribing that composite
        // cancels both the add-to-cart and the order creation.
        view.getCompositeSubscription().add(serverApi.addToCart(userId, cartIds, goodsId, count, 0L)
                .flatMap(new Func1<BaseRes, Observable<CreateOrderRes>>() {
                    @Override
                    public Observable<CreateOrderRes> call(BaseRes baseRes) {
                        CreateOrderRes order = null;
                        Exception e = null;
                        IKjApi kjApi = serverApi.getKjApi();
                        // If kjApi is null, or the add-to-cart response is null or unsuccessful,
                        // order stays null. The chain then emits null instead of failing, and
                        // handleCreateOrder reports that case.
                        if (kjApi != null && baseRes != null && baseRes.isSuccessful()) {
                            try {
                                order = kjApi.createOrder(userId, goodsId, couponCode, payPrice, remark, putAddressId);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                e = e1;
                            }
                        }
                        if (e != null) {
                            return Observable.error(e);
                        } else {
                            return Observable.just(order);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (view != null && view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CreateOrderRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onCreateOrderFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CreateOrderRes order) {
                        handleCreateOrder(order);
                    }

                    private void handleCreateOrder(CreateOrderRes order) {
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            // A null order means no order was attempted. The view gets a generic
                            // exception with a fixed message, and the add-to-cart failure text is
                            // not passed on.
                            if (order != null) {
                                if (order.isSuccessful()) {
                                    view.onCreateOrderSuccess(order.data);
                                } else {
                                    view.onCreateOrderFailure(new CodedException(order.getMessage()));
                                }
                            } else {
                                view.onCreateOrderFailure(new Exception("创建订单失败，请重试"));
                            }
                        }
                    }
                }));
    }
}
