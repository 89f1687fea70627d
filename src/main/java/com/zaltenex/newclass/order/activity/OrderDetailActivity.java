/*
 * Shows the details of one order whose id comes from the launching intent. onCreate starts two
 * loads: OrderDetailPresenter fetches the order and calls back onGetOrderDetailSuccess, and
 * DeliveryListPresenter fetches delivery records into onRefreshListData. The order callback picks
 * a cancelled, unpaid (state 0 or 150) or paid branch, which sets the status text, the pay,
 * cancel, invoice and study buttons and the group-buy row; the address, goods, order number and
 * time are filled in for every branch. Changing the address runs from the modify button to
 * UserAddressManListActivity with request code 1, then onActivityResult, which stores
 * selectedAddress and calls the presenter, then onChangeDeliveryAddressSuccess, which shows it.
 */
package com.zaltenex.newclass.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.OrderDetail;
import com.velrono.data.server.entity.OrderPintuanInfo;
import com.velrono.data.server.entity.UserAddressDetailBean;
import com.velrono.data.server.entity.UserBuyDelivery;
import com.zaltenex.newclass.address.UserAddressManListActivity;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.OrderBaseActivity;
import com.zaltenex.newclass.order.delivery.presenter.DeliveryListPresenter;
import com.zaltenex.newclass.order.makereceipt.MakeReceiptActivity;
import com.zaltenex.newclass.order.receiptdetail.ReceiptDetailActivity;
import com.zaltenex.newclass.order.widget.OrderContactsLayout;
import com.zaltenex.newclass.order.widget.OrderGoodsInfoLayout;
import com.zaltenex.newclass.order.widget.OrderLogisticsInfoLayout;
import com.zaltenex.newclass.order.widget.OrderPriceInfoLayout;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.zaltenex.newclass.base.IGetPageDataMvpView;
import com.lorlanex.android.platform.mvp.PageDataPresenter;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.PriceFormatUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.yy.android.educommon.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registered under the /orderDetail route with LoginInterceptor as its interceptor; launch below
 * builds a request for the same path.
 */
@RouterUri(path = "/orderDetail", interceptors = {LoginInterceptor.class})
public class OrderDetailActivity extends OrderBaseActivity implements OrderDetailContract.View, IGetPageDataMvpView<UserBuyDelivery> {

    // View references bound in onCreate; the presenter callbacks write into them, so those
    // callbacks rely on onCreate having run first.
    TextView tvPayStatus;
    TextView tvPayBalance;
    OrderGoodsInfoLayout goodsInfoLayout;
    TextView orderNoText;
    TextView confirmTimeText;
    OrderPriceInfoLayout priceInfoLayout;
    OrderContactsLayout contactsLayout;
    TextView pintuanStateText;
    TextView pintuanDetailText;
    OrderLogisticsInfoLayout logisticsInfoLayout;
    View pintuanInfoView;
    // Created only when a positive order id arrived; the cancel button listener and
    // onActivityResult call it.
    private OrderDetailPresenter orderDetailPresenter;
    private PageDataPresenter deliveryPresenter;
    // Read from the "extra_order_id" extra with default 0, so a missing extra reads as 0 and the
    // screen closes.
    private long orderId;
    // Kept between onActivityResult and onChangeDeliveryAddressSuccess so the success callback can
    // show the address that was sent to the server.
    private UserAddressDetailBean selectedAddress;

    // Ignores its argument; the presenter is built directly in onCreate instead.
    public void setPresenter(OrderDetailContract.Presenter presenter) {
    }

    // Of the paging callbacks from the delivery presenter, only onRefreshListData changes the
    // screen; these bodies are empty.
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onNoMoreData() {

    }

    @Override
    public void onGetMoreListData(List<UserBuyDelivery> orderBeans) {

    }

    // Puts the id under the same key onCreate reads; FLAG_ACTIVITY_NEW_TASK lets the request start
    // from a context that is not an Activity.
    public static void launch(Context context, long orderId) {
        new com.sankuai.waimai.router.common.DefaultUriRequest(context, "/orderDetail")
                .putExtra("extra_order_id", orderId)
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_order_detail);

        tvPayStatus = (TextView) findViewById(R.id.tv_pay_status);
        tvPayBalance = (TextView) findViewById(R.id.tv_pay_balance);
        goodsInfoLayout = findViewById(R.id.order_goods_info_layout);
        orderNoText = (TextView) findViewById(R.id.tv_order_no);
        confirmTimeText = (TextView) findViewById(R.id.tv_order_confirm_time);
        priceInfoLayout = findViewById(R.id.order_price_info_layout);
        contactsLayout = findViewById(R.id.order_contacts_layout);
        logisticsInfoLayout = findViewById(R.id.order_logistics_info_layout);
        pintuanInfoView = findViewById(R.id.pintuan_info);
        pintuanStateText = (TextView) findViewById(R.id.tv_pintuan_state);
        pintuanDetailText = (TextView) findViewById(R.id.tv_show_pintuan_detail);
        // The group-buy row and contacts block stay hidden until order data arrives and decides
        // whether they apply.
        pintuanInfoView.setVisibility(View.GONE);
        contactsLayout.hideArrow();
        contactsLayout.setVisibility(View.GONE);

        orderId = getIntent().getLongExtra("extra_order_id", 0);
        // A non-positive id means no order to load, so the else branch closes the screen without
        // starting any request.
        if (orderId > 0) {
            orderDetailPresenter = new OrderDetailPresenter(DataManager.getInstance().getServerApi(), this);
            // Uses the account service token; the result arrives in onGetOrderDetailSuccess or
            // onGetOrderDetailFailure.
            orderDetailPresenter.getOrderDetail(ServiceLocator.getAccountService().getHqToken(), orderId);
            // 配送物流信息
            deliveryPresenter = new DeliveryListPresenter<>(orderId);
            // The activity is attached as the presenter's view before refresh so the refresh
            // result has a view to report to.
            deliveryPresenter.onAttach(this);
            deliveryPresenter.refresh();
        } else {
            finish();
        }
    }

    @Override
    public void onGetOrderDetailSuccess(final OrderDetail orderDetail) {
        // A cancelled order is checked first, so its state value is never tested against the
        // unpaid or paid cases.
        if (orderDetail.isCancel()) {
            priceInfoLayout.getPayBtn().setVisibility(View.GONE);
            priceInfoLayout.getCancelBtn().setVisibility(View.GONE);
            tvPayStatus.setText("已取消");
            tvPayBalance.setVisibility(View.GONE);
        } else if (orderDetail.state == 0 || orderDetail.state == 150) {
            tvPayStatus.setText("待付款");
            // Outstanding amount is total minus paid; for example money 1000 and payed 200 give
            // needPay 800, passed through PriceFormatUtils.toIntegerString for the label.
            final double needPay = orderDetail.money - orderDetail.payed;
            tvPayBalance.setText("需要支付 " + PriceFormatUtils.toIntegerString(needPay) + "元");
            priceInfoLayout.getPayBtn().setVisibility(View.VISIBLE);
            priceInfoLayout.getPayBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.trackEvent(OrderDetailActivity.this.getApplicationContext(),
                            "My_MyOrderList_OrderDetail_clickPayment");
                    // For a group-buy order, payment opens only while the activity info is present
                    // and valid; otherwise a toast replaces the payment screen. Orders without
                    // group-buy info pay directly.
                    if (orderDetail.getOrderPintuanInfo() != null) {
                        if (orderDetail.getOrderPintuanInfo().getActivityInfo() != null && orderDetail.getOrderPintuanInfo().getActivityInfo().isValid()) {
                            PayActivity.start(view.getContext(), orderDetail.id, orderDetail.buyOrderCode, needPay);
                        } else {
                            ToastUtils.show(view.getContext(), "活动已结束");
                        }
                    } else {
                        PayActivity.start(view.getContext(), orderDetail.id, orderDetail.buyOrderCode, needPay);
                    }
                }
            });
            // The cancel button is made visible only when nothing has been paid yet; with any
            // partial payment this branch leaves it untouched.
            if (orderDetail.payed == 0) {
                priceInfoLayout.getCancelBtn().setVisibility(View.VISIBLE);
                priceInfoLayout.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.trackEvent(OrderDetailActivity.this.getApplicationContext(),
                                "My_MyOrderList_OrderDetail_clickCancelOrder");
                        // The outcome returns to onCancelOrderSuccess or onCancelOrderFailure.
                        orderDetailPresenter.cancelOrder(ServiceLocator.getAccountService().getHqToken(), orderDetail.id);
                    }
                });
            }
            // Passes false here, while the paid branch passes true for the same call.
            priceInfoLayout.setActualPay(orderDetail.payed, false);
            priceInfoLayout.setStudyCard(orderDetail.studyCardPayed);
            priceInfoLayout.setNeedPay(orderDetail.money - orderDetail.payed);
        } else {
            tvPayStatus.setText("已付款");
            tvPayBalance.setVisibility(View.INVISIBLE);
            double invoiceMoney = orderDetail.getInvoiceMoney();
            // The invoice button appears only when invoice info exists and the invoice amount is
            // at least 10; for example 9.5 shows no button.
            if (orderDetail.invoiceInfo != null && invoiceMoney >= 10) {
                priceInfoLayout.getInvoiceBtn().setVisibility(View.VISIBLE);
                // Default text colour and border are set before the switch so that only states 50
                // and 100 switch to the grey style.
                priceInfoLayout.getInvoiceBtn().setTextColor(0xFF333333);
                priceInfoLayout.getInvoiceBtn().setBackgroundResource(R.drawable.order_bg_border_black);
                // Any invoiceState not listed keeps the default style and whatever text the button
                // already had.
                switch (orderDetail.invoiceInfo.invoiceState) {
                    case 0:
                        priceInfoLayout.getInvoiceBtn().setText("申请发票");
                        break;
                    case 50:
                    case 100:
                        priceInfoLayout.getInvoiceBtn().setText(orderDetail.invoiceInfo.getStateMsg());
                        priceInfoLayout.getInvoiceBtn().setTextColor(0xFF999999);
                        priceInfoLayout.getInvoiceBtn().setBackgroundResource(R.drawable.order_bg_cancel_order);
                        break;
                    case 150:
                        // States 150, 300, 400 and 500 show the state message separately and keep
                        // the button for applying again.
                        priceInfoLayout.setInvoiceState(orderDetail.invoiceInfo.getStateMsg());
                        priceInfoLayout.getInvoiceBtn().setText("申请发票");
                        break;
                    case 200:
                        priceInfoLayout.getInvoiceBtn().setText(orderDetail.invoiceInfo.getStateMsg());
                        break;
                    case 300:
                    case 400:
                    case 500:
                        priceInfoLayout.setInvoiceState(orderDetail.invoiceInfo.getStateMsg());
                        priceInfoLayout.getInvoiceBtn().setText("申请发票");
                        break;
                    case 600:
                        priceInfoLayout.setInvoiceState(orderDetail.invoiceInfo.getStateMsg());
                        // State 600 shows only the state message and hides the button; the click
                        // switch has no case for it.
                        priceInfoLayout.getInvoiceBtn().setVisibility(View.GONE);
                        break;
                }
                // The click switch reads invoiceState at click time from the same orderDetail and
                // mirrors the display switch: 0, 150, 300, 400 and 500 open the application
                // screen, 50 and 100 open the receipt detail with false, and 200 opens it with
                // true.
                priceInfoLayout.getInvoiceBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (orderDetail.invoiceInfo.invoiceState) {
                            case 0:
                                EventTracker.trackEvent(getApplicationContext(), "My_MyOrderList_OrderDetail_clickInvoiceApplication");

                                // invoiceMoney is passed in two argument positions of
                                // MakeReceiptActivity.start.
                                MakeReceiptActivity.start(view.getContext(), orderDetail.id, orderDetail.money, invoiceMoney, orderDetail.studyCardPayed, invoiceMoney);
                                break;
                            case 50:
                            case 100:
                                ReceiptDetailActivity.start(view.getContext(), orderDetail.id, false);
                                break;
                            case 150:
                                EventTracker.trackEvent(getApplicationContext(), "My_MyOrderList_OrderDetail_clickInvoiceApplication");
                                MakeReceiptActivity.start(view.getContext(), orderDetail.id, orderDetail.money, invoiceMoney, orderDetail.studyCardPayed, invoiceMoney);
                                break;
                            case 200:
                                ReceiptDetailActivity.start(view.getContext(), orderDetail.id, true);
                                break;
                            case 300:
                            case 400:
                            case 500:
                                EventTracker.trackEvent(getApplicationContext(), "My_MyOrderList_OrderDetail_clickInvoiceApplication");
                                MakeReceiptActivity.start(view.getContext(), orderDetail.id, orderDetail.money, invoiceMoney, orderDetail.studyCardPayed, invoiceMoney);
                                break;
                        }
                    }
                });
            }
            // The study button, which opens the home screen, is shown only for states 190 and 200.
            if (orderDetail.state == 190 || orderDetail.state == 200) {
                priceInfoLayout.getStudyBtn().setVisibility(View.VISIBLE);
                priceInfoLayout.getStudyBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppRouter.openHome(view.getContext(), true);
                    }
                });
            }

            priceInfoLayout.setActualPay(orderDetail.payed, true);
            // The group-buy row is only shown in the paid branch; unpaid orders use the group-buy
            // info only to gate payment.
            final OrderPintuanInfo pintuanInfo = orderDetail.getOrderPintuanInfo();
            if (pintuanInfo != null) {
                pintuanInfoView.setVisibility(View.VISIBLE);
                pintuanStateText.setText(pintuanInfo.getMsg());
                pintuanDetailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.trackEvent(v.getContext(), "MyOrderList_OrderDetail_clickCheckGroup");
                        // The detail URL is the pintuan_url string resource formatted with the
                        // group-buy id.
                        String pintuanDetailUrl = getString(R.string.pintuan_url, pintuanInfo.getId());
                        AppRouter.openBrowse(v.getContext(), pintuanDetailUrl);
                    }
                });
            }
        }
        // Address handling runs for all three branches, including cancelled orders.
        OrderDetail.AddressBean address = orderDetail.address;
        if (address == null) {
            contactsLayout.setVisibility(View.GONE);
        } else {
            contactsLayout.setVisibility(View.VISIBLE);
            contactsLayout.setName(address.name);
            contactsLayout.setAddress(address.getFullAddress());
            contactsLayout.setPhone(address.mobile);
            boolean modify = false;
            // Modifying the address is allowed only with a non-empty delivery list whose every
            // status is 0. For example statuses [0, 0] give true, [0, 1] give false at the second
            // item, and a null or empty list leaves false.
            if (orderDetail.deliveryList != null && orderDetail.deliveryList.size() > 0) {
                modify = true;
                // 所有配送状态均为 0 时才允许修改地址
                for (OrderDetail.DeliveryListBean deliveryListBean : orderDetail.deliveryList) {
                    // Once a status is non-zero the flag stays false and the loop stops.
                    if (!modify) {
                        break;
                    }
                    modify = deliveryListBean.status == 0;
                }
            }
            if (modify) {
                contactsLayout.showModify();
                contactsLayout.getModify().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 1 is the one onActivityResult checks before changing the
                        // address.
                        UserAddressManListActivity.startForResult(OrderDetailActivity.this, 1);
                    }
                });
            } else {
                contactsLayout.hideModify();
            }
        }
        goodsInfoLayout.setGoodsName(orderDetail.name);
        goodsInfoLayout.setGiftList(orderDetail.giftList);
        // Collects at most three non-empty aliases in list order. For example aliases A, empty, B,
        // C, D give tags A, B, C. With a null or empty list setTags is not called.
        if (orderDetail.buyOrderDetailList != null && orderDetail.buyOrderDetailList.size() > 0) {
            List<String> tags = new ArrayList<>();
            int size = 0;
            for (int i = 0; i < orderDetail.buyOrderDetailList.size() && size < 3; i++) {
                String alias = orderDetail.buyOrderDetailList.get(i).alias;
                if (!TextUtils.isEmpty(alias)) {
                    tags.add(alias);
                    size++;
                }
            }
            goodsInfoLayout.setTags(tags);
        }
        orderNoText.setText(getString(R.string.order_no, orderDetail.buyOrderCode));
        // createDate is read as epoch milliseconds by Date and formatted in the device's default
        // locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        confirmTimeText.setText(getString(R.string.order_confirm_time, simpleDateFormat.format(new Date(orderDetail.createDate))));
        priceInfoLayout.setOriginalPrice(orderDetail.oriMoney);
        priceInfoLayout.setDiscount(orderDetail.discMoney);
    }

    @Override
    public void onGetOrderDetailFailure(Throwable e) {
        // Logs the error and shows its message as a toast; the screen keeps whatever it already
        // showed.
        Logger.error(this, e);
        ToastUtils.show(this, e.getMessage());
    }

    @Override
    public void onCancelOrderSuccess() {
        // Repeats the cancelled-branch UI changes locally instead of reloading the order.
        priceInfoLayout.getPayBtn().setVisibility(View.GONE);
        priceInfoLayout.getCancelBtn().setVisibility(View.GONE);
        tvPayStatus.setText("已取消");
        tvPayBalance.setVisibility(View.GONE);
        ToastUtils.show(this, "订单已取消");
    }

    @Override
    public void onCancelOrderFailure(Throwable e) {
        Logger.error(this, e);
        ToastUtils.show(this, e.getMessage());
    }

    @Override
    public void onShowProgressDialog() {
        ProgressDialogUtils.show(this);
    }

    @Override
    public void onDismissProgressDialog() {
        ProgressDialogUtils.dismiss();
    }

    @Override
    public boolean isActive() {
        // Reports the view as inactive once finish has been called.
        return !isFinishing();
    }

    @Override
    public void onChangeDeliveryAddressSuccess() {
        // Only the contacts text changes; the modify button state from the order load stays as it
        // was.
        if (selectedAddress != null) {
            contactsLayout.setName(selectedAddress.name);
            contactsLayout.setAddress(selectedAddress.getFullAddress());
            contactsLayout.setPhone(selectedAddress.mobile);
        }
    }

    @Override
    public void onChangeDeliveryAddressFailure(Throwable e) {
        Logger.error(this, e);
        ToastUtils.show(this, e.getMessage());
    }

    /**
     * 选择地址回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results without data; request code 1 matches the modify
        // button's request.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {
                // Stored before the request so onChangeDeliveryAddressSuccess can display the same
                // address.
                selectedAddress = (UserAddressDetailBean) data.getSerializableExtra("extra_address_detail");
                orderDetailPresenter.changeDeliveryAddress(ServiceLocator.getAccountService().getHqToken(), orderId, selectedAddress.id);
            }
        }
    }

    @Override
    public void onRefreshListData(List<UserBuyDelivery> orderBeans) {
        // The logistics block is shown only when at least one delivery record came back; a null or
        // empty list hides it.
        if (orderBeans != null && orderBeans.size() > 0) {
            logisticsInfoLayout.setVisibility(View.VISIBLE);
            logisticsInfoLayout.setDeliveryInfo(orderId, orderBeans);
        } else {
            logisticsInfoLayout.setVisibility(View.GONE);
        }
    }
}
