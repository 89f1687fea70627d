/*
 * Drives the order confirmation screen for a cart group, including group-buy purchases. It reads
 * the launch extras, asks the presenter for the cart group, and fills the goods, price, address,
 * coupon and proxy-enrollment sections from the presenter's callbacks. Several fields (cartIds,
 * addressId, couponCode, useBalance, payPrice) are filled in over those callbacks and then sent
 * when the confirm button creates the order. Choosing an address or coupon, or adding, removing or
 * saving package and proxy-enrollment items, re-requests the cart price, and that callback
 * repaints the prices and the address section. In group-buy mode a full group can lead to a dialog
 * that opens a new group and orders through the add-to-cart path.
 */
package com.zaltenex.newclass.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.CartGroupInfo;
import com.velrono.data.server.entity.CartGroupPrice;
import com.velrono.data.server.entity.UserAddressDetailBean;
import com.velrono.data.server.entity.UserCouponBean;
import com.velrono.data.server.goodsdetail.entity.GoodsPintuanCheckInfo;
import com.velrono.data.server.order.entity.ApplyDataBean;
import com.velrono.data.server.response.AvailableCouponListRes;
import com.velrono.data.server.response.CreateOrderRes;
import com.zaltenex.newclass.address.UserAddressDetailActivity;
import com.zaltenex.newclass.address.UserAddressManListActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.order.IPackageViewListener;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.OrderBaseActivity;
import com.zaltenex.newclass.order.widget.BaseProxySignDealView;
import com.zaltenex.newclass.order.widget.CouponWindow;
import com.zaltenex.newclass.order.widget.OrderAloneProxySignLayout;
import com.zaltenex.newclass.order.widget.OrderContactsLayout;
import com.zaltenex.newclass.order.widget.OrderGoodsInfoLayout;
import com.zaltenex.newclass.order.widget.OrderPackageLayout;
import com.zaltenex.newclass.order.widget.OrderPriceInfoLayout;
import com.zaltenex.newclass.order.widget.ProxyEnrollLayout;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.utils.NetworkUtils;
import com.lorlanex.android.platform.utils.PriceFormatUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 确认下单页
 */
public class OrderConfirmActivity extends OrderBaseActivity implements OrderConfirmContract.View {

    /**
     * Intent extra keys read back in onCreate; start fills only the group and goods ids, while
     * startPintuan fills all five.
     */
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_GOODS_ID = "extra_goods_id";

    /**
     * When this flag is true, the coupon row is hidden and the coupon list is never requested.
     */
    public static final String EXTRA_PINTUAN = "extra_pintuan";
    /**
     * Defaults to -1 when absent; only a value above 0 sends the confirm click through the
     * group-id check before the order is created.
     */
    public static final String EXTRA_CANTUAN_ID = "extra_cantuan_id";
    public static final String EXTRA_ACTIVITY_ID = "extra_activity_id";

    /**
     * View references are looked up once in onCreate and used by every callback afterwards.
     */
    OrderGoodsInfoLayout goodsInfoLayout;
    OrderPriceInfoLayout priceInfoLayout;
    OrderContactsLayout contactsLayout;
    TextView couponText;
    TextView couponLabel;
    TextView priceText;
    TextView confirmButton;
    // 右下角地址提示
    TextView addressTipsText;

    /**
     * Shown only when pintuan is true, both in onCreate and again after the cart loads.
     */
    View pintuanInfoLayout;
    OrderPackageLayout packageLayout; // 配件
    OrderAloneProxySignLayout aloneProxySignLayout; // 单独购买代报名商品
    /**
     * Created in onCreate before the first request; every callback and click handler calls into
     * it.
     */
    private OrderConfirmPresenter presenter;

    /**
     * Built once, on the first showAddressSection call that sees a positive realNun; a non-null
     * value also marks that the saved address has already been requested.
     */
    View.OnClickListener addressClickListener;
    private int groupId;
    private String goodsId;
    /**
     * 0 means no address has been chosen yet; only applyAddress sets it, and confirm is refused
     * while it is 0 and the address section is visible.
     */
    private long addressId;

    private boolean pintuan;
    private long cantuanId;
    /**
     * Defaults to -1; it is used only by submitAddToCartOrder.
     */
    private int activityId;
    /**
     * Taken from the loaded cart and sent with every price refresh and order request; it stays
     * null until the cart has loaded.
     */
    private String cartIds;
    /**
     * Overwritten only when a price response reports a positive balance, so a later response
     * reporting 0 leaves the earlier value in place.
     */
    private double useBalance;
    /**
     * Last payable amount shown by updatePriceInfo; it is handed to the pay screen once an order
     * is created.
     */
    private double payPrice;
    /**
     * Stays null until a coupon is picked in the coupon window.
     */
    private String couponCode;

    private CartGroupInfo.CartInfoBean cartInfo;
    /**
     * Package goods that come with the main goods; confirm is refused while any purchased
     * proxy-enrollment item among them has unsaved info.
     */
    private List<CartGroupInfo.CartInfoBean.CartListBean.GoodsBean> goodsPairsList;
    /**
     * Proxy-enrollment goods bought on their own; confirm is refused while any of them has unsaved
     * info.
     */
    private List<CartGroupInfo.CartInfoBean.CartListBean.GoodsBean> aloneProxySignGoodsList;
    /**
     * Created lazily on the first tap of the coupon label and reused afterwards.
     */
    private CouponWindow couponWindow;

    LoadingDataStatusView loadingLayout;

    /**
     * Set when the user accepts opening a new group; after that, a group-buy confirm skips the
     * group-id check and goes straight to add-to-cart ordering.
     */
    private boolean proxySignConfirmed;
    /**
     * Cached so both proxy layouts get the same listener instance from getProxySignListener.
     */
    ProxyEnrollLayout.OnSaveProxySignMessageListener proxySignListener;
    public void attachPresenter(OrderConfirmContract.Presenter presenter) {
    }

    @Override
    public void setPresenter(OrderConfirmContract.Presenter presenter) {
        attachPresenter((OrderConfirmContract.Presenter) presenter);
    }
    /**
     * Plain purchase entry: pintuan then reads as false, and the group id and activity id read as
     * -1.
     */
    public static void start(Context context, int groupId, String goodsId) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    /**
     * Group-buy entry; a cantuanId above 0 means joining an existing group, which is checked
     * before the order is created.
     */
    public static void startPintuan(Context context, int groupId, String goodsId, int activityId, boolean pintuan, long cantuanId) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        intent.putExtra(EXTRA_PINTUAN, pintuan);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        intent.putExtra(EXTRA_CANTUAN_ID, cantuanId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_order_confirm);

        goodsInfoLayout = findViewById(R.id.order_goods_info_layout);
        priceInfoLayout = findViewById(R.id.order_price_info_layout);
        contactsLayout = findViewById(R.id.order_contacts_layout);
        couponText = findViewById(R.id.tv_coupon);
        couponLabel = findViewById(R.id.tv_coupon_label);
        priceText = findViewById(R.id.tv_price);
        confirmButton = findViewById(R.id.btn_confirm);
        addressTipsText = findViewById(R.id.tv_address_tips);
        pintuanInfoLayout = findViewById(R.id.order_pintuan_info_layout);
        packageLayout = findViewById(R.id.order_goods_package_layout);
        aloneProxySignLayout = findViewById(R.id.order_alone_proxy_sign_layout);

        // The contacts section starts hidden and only appears once a response reports a positive
        // realNun.
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.GONE);
        contactsLayout.setVisibility(View.GONE);
        contactsLayout.hideModify();

        // Missing extras fall back to group 0, a null goods id, no group buy, and -1 for both the
        // group id and the activity id.
        groupId = getIntent().getIntExtra(EXTRA_GROUP_ID, 0);
        goodsId = getIntent().getStringExtra(EXTRA_GOODS_ID);
        pintuan = getIntent().getBooleanExtra(EXTRA_PINTUAN, false);
        cantuanId = getIntent().getLongExtra(EXTRA_CANTUAN_ID, -1);
        activityId = getIntent().getIntExtra(EXTRA_ACTIVITY_ID, -1);

        presenter = new OrderConfirmPresenter(DataManager.getInstance().getServerApi(), this);
        // The first load; its success callback drives the rest of the page setup.
        presenter.getCartGroupGoods(ServiceLocator.getAccountService().getHqToken(), groupId, goodsId);
        // Checks run in order: network, address, unsaved proxy info, and only then one of three
        // submit paths. For example, pintuan with cantuanId 42 first goes through
        // checkCanTuanIdAndcreateOrder; once a new group has been confirmed, the same click goes
        // to submitAddToCartOrder.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkConnected(OrderConfirmActivity.this)) {
                    ToastUtils.showToast(OrderConfirmActivity.this, "请检查当前网络状态！");
                    return;
                }
                // An address is required only when the section is shown, which happens when the
                // cart reports a positive realNun.
                if (contactsLayout.getVisibility() == View.VISIBLE
                        && addressId == 0) {
                    ToastUtils.showToast(view.getContext(), getString(R.string.message_select_address));
                    return;
                }
                // 点击"确认支付"时发现有商品服务未保存，且必须保存时，提示用户：
                if (aloneProxySignGoodsList != null && aloneProxySignGoodsList.size() > 0) {
                    if (hasUnsubmittedProxyGoods(aloneProxySignGoodsList)) {
                        ToastUtils.showToast(view.getContext(), "请保存代报名信息");
                        return;
                    }
                }
                if (goodsPairsList != null && goodsPairsList.size() > 0) {
                    if (hasUnsubmittedPurchasedProxyGoods(goodsPairsList)) {
                        ToastUtils.showToast(view.getContext(), "请保存代报名信息");
                        return;
                    }
                }

                EventTracker.trackEvent(view.getContext(), "OrderConfirm_clickSubmit");
                if (pintuan && proxySignConfirmed) {
                    // 已确认新开团，加入购物车并下单
                    submitAddToCartOrder();
                } else {
                    // Without a confirmed new group, a positive group id picks the
                    // check-then-create path; otherwise the order is created directly with the
                    // current balance, coupon and address.
                    if (cantuanId > 0) {
                        presenter.checkCanTuanIdAndcreateOrder(ServiceLocator.getAccountService().getHqToken(), groupId, cartIds,
                                useBalance, couponCode, addressId,cantuanId);
                    } else {
                        presenter.createOrder(ServiceLocator.getAccountService().getHqToken(), groupId, cartIds, useBalance,
                                couponCode, addressId);
                    }
                }
            }
        });

        // The coupon row is hidden up front for group buys, matching the skipped coupon request
        // after the cart loads.
        if (pintuan) {
            pintuanInfoLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.g_coupon).setVisibility(View.GONE);
        } else {
            pintuanInfoLayout.setVisibility(View.GONE);
        }

        //eventBus
        EventBus.getDefault().register(this);
    }

    /**
     * 已购买过且配置的代报名商品是否未填报名信息，如果是，则不能提交
     * @return 存在未保存报名信息的商品时返回 true
     */
    private boolean hasUnsubmittedPurchasedProxyGoods(List<CartGroupInfo.CartInfoBean.CartListBean.GoodsBean> goodsPairsList) {
        // A null or empty list gives false. An item blocks submission only when its proxy-service
        // flag is 1, isBuy() is true and its info has not been submitted; null items are skipped.
        if (goodsPairsList != null && goodsPairsList.size() > 0) {
            for (CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean : goodsPairsList) {
                if (goodsBean != null && goodsBean.bSignProxyServiceGoods == 1 && goodsBean.isBuy() && !goodsBean.isProxySignMessageSubmit) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean hasUnsubmittedProxyGoods(List<CartGroupInfo.CartInfoBean.CartListBean.GoodsBean> aloneProxySignGoodsList) {
        // Same as the purchased check but without the isBuy() condition, so every flagged alone
        // item must have its info submitted.
        if (aloneProxySignGoodsList != null && aloneProxySignGoodsList.size() > 0) {
            for (CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean : aloneProxySignGoodsList) {
                if (goodsBean != null && goodsBean.bSignProxyServiceGoods == 1 && !goodsBean.isProxySignMessageSubmit) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isActive() {
        // Reports the screen as active until finish has been called on it.
        return !isFinishing();
    }

    @Override
    public void onGetCartGroupGoodsSuccess(CartGroupInfo data) {
        // Kept so the price-refresh event can repaint the goods price later.
        this.cartInfo = data.cartInfo;

        loadingLayout.setVisibility(View.GONE);

        // pintuan info layout
        pintuanInfoLayout.setVisibility(pintuan ? View.VISIBLE : View.GONE);

        // goods info layout
        // name, giftList, tags, price
        goodsInfoLayout.setGoodsName(data.groupInfo.name);
        goodsInfoLayout.setGiftList(data.cartInfo.getGiftList());
        goodsInfoLayout.setTags(data.cartInfo.getTags());
        goodsInfoLayout.setGoodsPrice(data.cartInfo.getGoodsPrice());

        // price info layout
        updatePriceInfo(data.cartInfo.prices, data.freightInfo);

        // pay
        cartIds = data.cartInfo.getCartIds();

        showAddressSection(data.realNun);

        /**
         * 针对【单独购买代报名商品】的UI在此处理
         * 展示：当“代报名商品列表” (CartInfoBean#getAloneProxySignGoodsList）内的size大于0时，展示该布局
         */
        aloneProxySignGoodsList = data.cartInfo.getAloneProxySignGoodsList();
        // The alone layout is shown only for a non-empty list; its views get no check listener,
        // unlike the package layout.
        if (aloneProxySignGoodsList != null && aloneProxySignGoodsList.size() > 0) {
            aloneProxySignLayout.setVisibility(View.VISIBLE);
            // 商品列表
            List<CartGroupInfo.CartInfoBean.CartListBean.CartDetailBean> cartDetailBeanList = data.cartInfo.getProxySignCartDetailBeanList();
            aloneProxySignLayout.addGoodsViews(aloneProxySignGoodsList, cartDetailBeanList, null, true);

            // 对应的商品id需要发送网络请求，并将结果返回到商品处
            LinkedHashMap<Integer, Integer> hashMap = data.cartInfo.getAloneSignProxyHashmap(); // HashMap<goodsid,proxySignGoodId>
            // Each key is a goods id and its value is the proxy-sign good id; every pair starts an
            // apply-data request whose answer comes back through onGetProxySignDataSuccess or
            // onGetProxySignDataFailure, keyed by goods id.
            if (hashMap != null && hashMap.size() > 0) {
                for (Integer integer : hashMap.keySet()) {
                    Integer goodId = hashMap.get(integer);
                    presenter.getApply(integer, goodId);
                }
            }

        } else {
            aloneProxySignLayout.setVisibility(View.GONE);
        }

        /**
         * 针对【购买主商品的附带代报名基础班选修班】的UI在此处理
         * 展示：当“商品组合列表” (CartInfoBean#getGoodsPairsList）内的size大于0时，展示该布局
         */
        goodsPairsList = data.cartInfo.getGoodsPairsList();
        if (goodsPairsList != null && goodsPairsList.size() > 0) {
            packageLayout.setVisibility(View.VISIBLE);
            // 商品列表
            List<CartGroupInfo.CartInfoBean.CartListBean.CartDetailBean> cartDetailBeanList = data.cartInfo.getProxySignCartDetailBeanList();
            // An add goes to addPairsToCart. A removal always calls delCartDetail; its last flag
            // is true only when both isRealDelete and needCallback are true, otherwise the view is
            // left in place and only the cart entry is removed.
            packageLayout.addGoodsViews(goodsPairsList, cartDetailBeanList, new BaseProxySignDealView.OnPackageGoodsCheckListener() {
                @Override
                public void onPackageGoodsCheck(IPackageViewListener listener, int goodsId, int packageId, int goodId, boolean isRealDelete, boolean isAdd, boolean needCallback) {
                    if (isAdd) { // 增加goods和package
                        presenter.addPairsToCart(ServiceLocator.getAccountService().getHqToken(), goodsId, packageId, goodId, listener);
                    } else {
                        if (isRealDelete && needCallback) {
                            // 删除可视化视图和
                            presenter.delCartDetail(ServiceLocator.getAccountService().getHqToken(), goodsId, packageId, goodId, false, true, listener);
                        } else {
                            // 删除接口 -- 不删除可视化视图
                            presenter.delCartDetail(ServiceLocator.getAccountService().getHqToken(), goodsId, packageId, goodId, false, false, listener);
                        }
                    }
                }
            }, false);

            // 对应的商品id需要发送网络请求，并将结果返回到商品处
            LinkedHashMap<Integer, Integer> hashMap = data.cartInfo.getPairsSignProxyHashmap(); // HashMap<goodsid,proxySignGoodId>
            if (hashMap != null && hashMap.size() > 0) {
                for (Integer integer : hashMap.keySet()) {
                    Integer goodsGoodId = hashMap.get(integer);
                    presenter.getApply(integer, goodsGoodId);
                }
            }
        } else {
            packageLayout.setVisibility(View.GONE);
        }

        // Coupons are looked up with the pay price from this initial load, not from any later
        // refresh.
        if (!pintuan) {
            // 下单页面直接购买才有优惠券,拼团没有优惠券
            // available coupon
            presenter.getAvailableCoupon(ServiceLocator.getAccountService().getHqToken(), data.cartInfo.prices.payPrice, data.cartInfo.getGoodsIds());
        }

    }

    /**
     * Runs on the initial load and on every price refresh. Because the listener is created only
     * once, the saved address is fetched only once, which also stops the loop of address, price
     * refresh and address section from repeating.
     */
    private void showAddressSection(int realNun) {
        if (realNun > 0) {
            contactsLayout.setVisibility(View.VISIBLE);
            addressTipsText.setVisibility(View.VISIBLE);
            if (addressClickListener == null) {
                addressClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no address yet the user goes to the create-address screen with code
                        // 2; otherwise to the address list with code 1, matching the codes handled
                        // in onActivityResult.
                        if (addressId == 0) {
                            EventTracker.trackEvent(getApplicationContext(), "OrderConfirm_clickAddAddress");
                            UserAddressDetailActivity.start(OrderConfirmActivity.this, 2);
                        } else {
                            EventTracker.trackEvent(getApplicationContext(), "OrderConfirm_clickEditAddress");
                            UserAddressManListActivity.startForResult(OrderConfirmActivity.this, 1);
                        }
                    }
                };
                contactsLayout.setOnClickListener(addressClickListener);
                // 设置地址
                presenter.getUserAddress(ServiceLocator.getAccountService().getHqToken());

            }
        } else {
            // A realNun of 0 hides the section, and the address check on confirm is then skipped.
            addressTipsText.setVisibility(View.GONE);
            contactsLayout.setVisibility(View.GONE);
        }
    }

    private void updatePriceInfo(CartGroupInfo.CartInfoBean.PricesBean pricesBean, CartGroupInfo.FreightInfoBean freightInfo) {
        // Stored so the pay screen gets the latest amount after a coupon, address or package
        // change.
        payPrice = pricesBean.payPrice;
        double freightMoney = freightInfo != null ? freightInfo.freightMoney : 0;
        priceInfoLayout.setActualPay(pricesBean.payPrice, true);
        priceInfoLayout.setDiscount(pricesBean.savePrice);
        // Freight is taken out of the original price, so an original price of 120 with freight 10
        // is labelled as 110; without freight info nothing is taken out.
        priceInfoLayout.setOriginalPriceLabel("商品原价", pricesBean.getOriginalPrice() - freightMoney);
        if (freightInfo != null) {
            priceInfoLayout.setFreight(pricesBean.totalWeight, freightInfo.freightMoney);
        } else {
            priceInfoLayout.hideFreight();
        }

        // priceText
        SpannableString spannableString = new SpannableString("¥" + PriceFormatUtils.formatPrice(pricesBean.payPrice));
        // The leading yuan sign is drawn at 15dip and the rest of the formatted amount at 23dip;
        // the true flag makes the sizes device-independent pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(23, true), 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        priceText.setText(spannableString);
    }

    @Override
    public void onGetCartGroupGoodsFailure(Throwable t) {
        Logger.error(this, t);
        // Tapping the error view repeats the same cart-group request with the current token, group
        // id and goods id.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.getCartGroupGoods(ServiceLocator.getAccountService().getHqToken(), groupId, goodsId);
            }
        });
        loadingLayout.showNetError();
        ToastUtils.showToast(this, t.getMessage());
    }

    @Override
    public void onGetCartGroupPriceSuccess(CartGroupPrice cartGroupPrice) {
        // Every price refresh also re-runs showAddressSection, so the address section follows the
        // latest realNun.
        updatePriceInfo(cartGroupPrice.mPricesBean, cartGroupPrice.freightInfo);

        showAddressSection(cartGroupPrice.realNun);

        // The balance text turns dark grey and shows the deduction only when a positive balance is
        // applied.
        if (cartGroupPrice.useBalance > 0) {
            useBalance = cartGroupPrice.useBalance;
            couponText.setTextColor(0xFF333333);
            couponText.setText("-¥" + cartGroupPrice.useBalance);
        }
    }

    @Override
    public void onGetCartGroupPriceFailure(Throwable t) {
        Logger.error(this, t);
        ToastUtils.showToast(this, t.getMessage());
    }

    @Override
    public void onShowProgressDialog() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void onDismissProgressDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public void onCreateOrderSuccess(CreateOrderRes.CreateOrderDataBean createOrderDataBean) {
        // 跳转到支付页面
        PayActivity.startWithDetail(this, createOrderDataBean.buyOrderId,
                createOrderDataBean.buyOrderCode,true, payPrice);
        finish();
    }

    @Override
    public void onCreateOrderFailure(Throwable t) {
        Logger.error(this, t);
        // A CodedException carries a message worth showing; any other error gets a generic retry
        // toast.
        if (t instanceof CodedException) {
            ToastUtils.showToast(this, t.getMessage());
        } else {
            ToastUtils.showToast(this, "创建订单失败，请重试");
        }
    }

    @Override
    public void onCanTuanFailed(Throwable t, GoodsPintuanCheckInfo goodsPintuanCheckInfo) {

        // Default prompt for a full group, used when no check info comes back or the info is
        // neither an error-tip case nor an open-group case.
        String msg = "手慢了，当前团人数已满\n您是否要新开一个团";

        if (goodsPintuanCheckInfo != null) {
            // An error-tip case only shows the server message and ends here, with no dialog.
            if (goodsPintuanCheckInfo.isSholdShowErrorTips()) {
                ToastUtils.showToast(this, goodsPintuanCheckInfo.getMessage());
                return;
            } else if (goodsPintuanCheckInfo.isKaiXinTuan()) {
                msg = goodsPintuanCheckInfo.getMessage();
            }
        }

        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setMessage(msg);
        commonDialog.setLeftButtonText("取消");
        // Cancelling leaves the screen; confirming opens a new group through the add-to-cart path.
        commonDialog.setLeftButtonListener((dlg, which) -> {
            onCancelTuanDialog(dlg, which);
        });

        commonDialog.setRightButtonText("确定");
        commonDialog.setRightButtonListener((dlg, which) -> {
            onConfirmTuanDialog(dlg, which);
        });
        commonDialog.show();
    }

    private void onCancelTuanDialog(CommonDialog dialog, int which){
        finish();
    }

    private void onConfirmTuanDialog(CommonDialog dialog, int which) {
         // The flag is set before the network check, so even if this attempt stops for lack of
         // network, the next confirm click goes straight to the add-to-cart path.
         proxySignConfirmed = true;
         // 当前网络状态必须可用
         if(!NetworkUtils.isNetworkConnected(OrderConfirmActivity.this)){
             ToastUtils.showToast(OrderConfirmActivity.this, "请检查当前网络状态！");
             return;
         }
         submitAddToCartOrder();
    }

    /**
     * 新开团确认后，加入购物车并创建订单
     */
    private void submitAddToCartOrder() {
        // Unlike createOrder, this also sends the goods id and activity id so the goods can be put
        // in a cart for the new group.
        if (presenter != null) {
            presenter.addToCartAndCreateOrder(ServiceLocator.getAccountService().getHqToken(),
                    goodsId,
                    groupId,
                    activityId,
                    cartIds, useBalance, couponCode,
                    addressId);
        }
    }

    @Override
    public void onGetCouponSuccess(AvailableCouponListRes.AvailableCouponListData data) {
        // Only a non-empty available list makes the label tappable; otherwise it just shows the
        // unavailable text.
        if (data.availableCouponList != null && data.availableCouponList.size() > 0) {
            couponText.setText(R.string.available_coupon);
            couponLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is built on the first tap with the lists from the response
                    // current at that moment, and later taps reuse it.
                    if (couponWindow == null) {
                        couponWindow = new CouponWindow(OrderConfirmActivity.this);
                        couponWindow.setCoupons(data.availableCouponList, data.unavailableCouponList);
                        couponWindow.setOnCouponSelectListener(new CouponWindow.OnCouponSelectListener() {
                            @Override
                            public void onCouponSelected(@NonNull UserCouponBean couponBean) {
                                // The chosen code is stored and the price is refreshed, so the
                                // discount appears through onGetCartGroupPriceSuccess.
                                couponCode = couponBean.code;
                                // get price -- 获取优惠后的价格
                                presenter.getCartGroupPrice(ServiceLocator.getAccountService().getHqToken(),
                                        addressId,
                                        couponCode, cartIds);
                            }
                        });
                    }
                    // The window is anchored to the root view each time it is shown.
                    couponWindow.show(findViewById(R.id.root_view));
                }
            });
        } else {
            couponText.setText(R.string.unavailable_coupon);
        }
    }

    @Override
    public void onGetCouponFailure(Throwable t) {
        Logger.error(this, t);
    }

    @Override
    public void onGetUserAddressSuccess(UserAddressDetailBean data) {
        // Fires once, from the first showAddressSection that sees a positive realNun.
        applyAddress(data);
    }

    /**
     * Shared by the saved-address load and both address results; it sets addressId and then
     * refreshes the price, since the price can depend on the address.
     */
    private void applyAddress(UserAddressDetailBean data) {
        contactsLayout.setPhone(data.mobile);
        contactsLayout.setName(data.name);
        contactsLayout.setAddress(data.getFullAddress());

        addressId = data.id;
        // 获取优惠后的价格
        presenter.getCartGroupPrice(ServiceLocator.getAccountService().getHqToken(), addressId,
                couponCode, cartIds);
    }

    @Override
    public void onGetUserAddressFailure(Throwable t) {
        Logger.error(this, t);
    }

    @Override
    public void onGetProxySignDataSuccess(int goodsId, int goodGoodId, List<ApplyDataBean> applyList) {
        dispatchProxySignData(goodsId, applyList);
    }

    private void dispatchProxySignData(int goodsId, List<ApplyDataBean> applyList) {
        // The same apply data goes to each visible layout, keyed by goods id, so a goods id in
        // either list receives its data.
        if (packageLayout != null && packageLayout.getVisibility() == View.VISIBLE) {
            packageLayout.setApplyDataAndListener(goodsId, applyList, getProxySignListener());
        }
        if (aloneProxySignLayout != null && aloneProxySignLayout.getVisibility() == View.VISIBLE) {
            aloneProxySignLayout.setApplyDataAndListener(goodsId, applyList, getProxySignListener());
        }
    }

    @Override
    public void onGetProxySignDataFailure(Throwable t, int goodsId) {
        Logger.error(OrderConfirmActivity.this, "onGetProxySignDataFailure", t);
        // On failure a null list is still dispatched, so the layouts still get the listener and
        // its onTryToGetApplyDataAgain path.
        dispatchProxySignData(goodsId, null);
    }

    @NonNull
    private ProxyEnrollLayout.OnSaveProxySignMessageListener getProxySignListener() {
        if (proxySignListener == null) {
            proxySignListener = new ProxyEnrollLayout.OnSaveProxySignMessageListener() {
                @Override
                public void OnSaveProxySignMessage(int goodsId, int packageId, int goodId, String name, String contact, String idNumber,
                                                   String province, String city, int isalter,
                                                   String area, int needIdCard, String cartType, int nowbuycount, boolean isProxySignMessageSubmit,
                                                   IPackageViewListener iPackageViewListener) {
                    // Saving enrollment info puts it in the cart; the view listener is told the
                    // outcome through onAddApplyToCartSuccess or onAddApplyToCartFailure.
                    presenter.addApplyToCart(ServiceLocator.getAccountService().getHqToken(), goodsId, packageId,
                            goodId, name, contact, idNumber, province, city,
                            area, cartType, isalter, needIdCard, nowbuycount, isProxySignMessageSubmit, iPackageViewListener);
                }

                @Override
                public void onTryToGetApplyDataAgain(int goodsId, int goodGoodId) {
                    // Retries the apply-data request for one goods id, and the answer is
                    // dispatched again to the visible layouts.
                    if (presenter != null) {
                        presenter.getApply(goodsId, goodGoodId);
                    }
                }
            };
        }

        return proxySignListener;
    }

    @Override
    public void onAddPairToCartSuccess(IPackageViewListener onAddPairToCartListener, int goodsId) {
        // 刷新价格
        presenter.getCartGroupPrice(ServiceLocator.getAccountService().getHqToken(), addressId,
                couponCode, cartIds);
        if (onAddPairToCartListener != null) {
            onAddPairToCartListener.onAddPairToCartSuccess();
        }
    }

    @Override
    public void onAddPairToCartFailure(Throwable t, IPackageViewListener onAddPairToCartListener, int goodsId) {
        Logger.error(this, "onAddPairToCartFailure", t);
        // On failure the price is not refreshed; the view listener is told so it can undo its
        // state.
        if (t instanceof CodedException) {
            ToastUtils.showToast(this, t.getMessage());
        } else {
            ToastUtils.showToast(this, "添加配件失败，请重试");
        }
        if (onAddPairToCartListener != null) {
            onAddPairToCartListener.onAddPairToCartFailure();
        }
    }

    @Override
    public void onAddApplyToCartSuccess(IPackageViewListener proxySignPackageViewListener, int goodsId) {
        // 刷新价格
        presenter.getCartGroupPrice(ServiceLocator.getAccountService().getHqToken(), addressId,
                couponCode, cartIds);

        if (proxySignPackageViewListener != null) {
            proxySignPackageViewListener.onAddApplyToCartSuccess();
        }
    }

    @Override
    public void onAddApplyToCartFailure(Throwable t, IPackageViewListener proxySignPackageViewListener, int goodsId) {
        Logger.error(this, "onAddApplyToCartFailure", t);
        if (t instanceof CodedException) {
            ToastUtils.showToast(this, t.getMessage());
        } else {
            ToastUtils.showToast(this, "添加代报名配件失败，请重试");
        }
        if (proxySignPackageViewListener != null) {
            proxySignPackageViewListener.onAddApplyToCartFailed();
        }
    }

    @Override
    public void onDelCartDetailSuccess(IPackageViewListener iPackageViewListener, int type, boolean isRealCallback) {
        // The view listener gets isRealCallback back, so it knows whether the removal should also
        // remove the visible item.
        presenter.getCartGroupPrice(ServiceLocator.getAccountService().getHqToken(), addressId,
                couponCode, cartIds);

        if (iPackageViewListener != null) {
            iPackageViewListener.onDelCartDetailSuccess(isRealCallback);
        }
    }

    @Override
    public void onDelCartDetailFailure(Throwable t, IPackageViewListener iPackageViewListener, int type, boolean isRealCallback) {
        Logger.error(this, "onDelCartDetailFailure", t);
        // A CodedException message is shown as is, other errors get the generic delete-failed
        // text, and the listener is told with the same isRealCallback flag.
        if (t instanceof CodedException) {
            ToastUtils.showToast(this, t.getMessage());
        } else {
            ToastUtils.showToast(this, "删除配件失败，请重试");
        }
        if (iPackageViewListener != null) {
            iPackageViewListener.setOnDelCartDetailFailure(isRealCallback);
        }
    }

    /**
     * 收到刷新事件时更新顶部商品价格
     */
    public void onEventMainThread(MessageEvent event) {
        // Only this event type is handled; it is ignored until the cart has loaded and cartInfo is
        // set.
        if (event.type == MessageType.REFRESH_ORDER_CONFIRM_TOP_PRICE) {
            if (cartInfo != null && goodsInfoLayout != null) {
                goodsInfoLayout.setGoodsPrice(cartInfo.getGoodsPrice());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data or not OK are ignored, so the current address and price stay as
        // they are.
        if (resultCode == RESULT_OK && data != null) {
            // 用户选择了新的收货地址，刷新界面显示
            if (requestCode == 1) {
                UserAddressDetailBean addressDetailBean = (UserAddressDetailBean) data.getSerializableExtra("extra_address_detail");
                applyAddress(addressDetailBean);

            } else if (requestCode == 2) {
                // 创建新地址完成
                UserAddressDetailBean addressDetailBean = (UserAddressDetailBean) data.getSerializableExtra("add_user_address_info");
                applyAddress(addressDetailBean);
            }
        }
    }

    // 在onDestroy中解绑eventBus事件
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering an instance that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
