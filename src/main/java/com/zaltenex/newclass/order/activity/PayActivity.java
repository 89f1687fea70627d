/*
 * Lets the user pick a way to pay for one order and then starts that payment. onCreate reads the
 * order id, order code, price and back-navigation flag from the launching Intent, then asks
 * PayPresenter for the order info. The success callback fills the price views and requests pay
 * model data. On click, the pay type stored in payType by the PayTypeLayout listener decides the
 * next step: a study card URL opens in a browser, or the presenter is asked for a pay URL. The
 * host of that URL is checked against payType to start JD, Alipay-style or WeChat payment.
 */
package com.zaltenex.newclass.order.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.OrderInfo;
import com.velrono.data.server.order.HBFQMoneyDescRes;
import com.velrono.data.server.order.JdIOURes;
import com.velrono.data.server.response.PayUrlRes;
import com.zaltenex.newclass.order.PayConfig;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.BasePayActivity;
import com.zaltenex.newclass.order.paysuccess.EnrollSuccessActivity;
import com.zaltenex.newclass.order.widget.PayTypeLayout;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.pay.WXPayReq;
import com.lorlanex.android.platform.utils.DateRangeUtils;
import com.lorlanex.android.platform.utils.PriceFormatUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

public class PayActivity extends BasePayActivity implements PayContract.View {
    TextView goodsNameView;
    TextView priceView;
    RadioGroup payTypeGroup;
    Button payButton;
    TitleBar titleBar;
    View jdPayTipsView;
    PayTypeLayout payTypeLayout;
    TextView payedView;
    TextView noPayView;
    Group payGroup;
    /**
     * Built in onCreate with the server, order and pay model APIs; setPresenter does not replace
     * it.
     */
    private PayPresenter presenter;
    private long orderId;
    private String orderCode;
    /**
     * When true, leaving through the title bar left button or the back key opens
     * OrderDetailActivity for orderId before this page finishes.
     */
    private boolean jumpToOrderDetail;

    /**
     * <p>
     * 支付类型
     * </p>
     */
    private String payType;
    /**
     * <p>
     * 支付价格
     * </p>
     */
    private double payPrice;

    /**
     * Plain entry point: leaving this page does not open order detail.
     */
    public static void start(Context context, long orderId, String orderCode,double payPrice) {
        startWithDetail(context, orderId, orderCode, false,payPrice);
    }

    /**
     * @param jumpToOrderDetail 返回是否跳转到订单详情界面
     * @param payPrice 实付价格
     */
    public static void startWithDetail(Context context, long orderId, String orderCode, boolean jumpToOrderDetail,double payPrice) {
        // onCreate reads these extras back, so its keys must match these exactly.
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("extra_order_id", orderId);
        intent.putExtra("extra_order_code", orderCode);
        intent.putExtra("extra_jump_order_detail", jumpToOrderDetail);
        intent.putExtra("extra_pay_price",payPrice);
        context.startActivity(intent);
    }

    /**
     * The presenter is created in onCreate, so nothing is stored from this callback.
     */
    @Override
    public void setPresenter(PayContract.Presenter presenter) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Rescales density so layout dp values follow screen width: a screen 1080 px wide gives
        // 1080 / 375 = 2.88 px per dp. It runs before super.onCreate and setContentView so the
        // inflated layout already uses the new value.
        dm.density = dm.widthPixels / 375f;   // 375 是你设计的dp的值，即UI设计图的宽
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_pay);

        goodsNameView = findViewById(R.id.tv_goods_name);
        priceView = findViewById(R.id.tv_price);
        payTypeGroup = findViewById(R.id.rg_pay_type);
        payButton = findViewById(R.id.btn_pay);
        titleBar = findViewById(R.id.title_bar);
        jdPayTipsView = findViewById(R.id.jdpay_tips);
        payTypeLayout = findViewById(R.id.pay_type_layout);
        payedView = findViewById(R.id.tv_payed);
        noPayView = findViewById(R.id.tv_nopay);
        payGroup = findViewById(R.id.g_pay);

        // The JD tips start hidden and only onJDPaySelected shows them.
        jdPayTipsView.setVisibility(View.GONE);

        // Each callback stores the pay type code that onPayClick and onGetPayUrlSuccess compare
        // against; only JD shows the extra tips.
        payTypeLayout.setOnPayTypeSelectedListener(new PayTypeLayout.OnPayTypeSelectedListener() {
            @Override
            public void onWeChatPaySelected() {
                payType = "Weixin";
                jdPayTipsView.setVisibility(View.GONE);
            }

            @Override
            public void onAliPaySelected() {
                payType = "Zfb";
                jdPayTipsView.setVisibility(View.GONE);
            }

            @Override
            public void onHBFQPaySelected() {
                payType = "HbFq";
                jdPayTipsView.setVisibility(View.GONE);
            }

            @Override
            public void onJDPaySelected() {
                payType = "Jd";
                jdPayTipsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStudyCardPaySelected() {
                payType = "Studycard";
                jdPayTipsView.setVisibility(View.GONE);
            }
        });
        // The listener is attached before this call, so any selection callback fired here already
        // updates payType.
        payTypeLayout.selectDefaultPayType();
        payButton.setOnClickListener(this::onPayClick);

        // The Intent price is only a starting value; onGetOrderInfoSuccess overwrites it with the
        // order's unpaid amount.
        payPrice = getIntent().getDoubleExtra("extra_pay_price", 0);
        // Defaults to the field's current value, which is 0 on a fresh instance.
        orderId = getIntent().getLongExtra("extra_order_id", orderId);
        orderCode = getIntent().getStringExtra("extra_order_code");
        jumpToOrderDetail = getIntent().getBooleanExtra("extra_jump_order_detail", false);
        presenter = new PayPresenter(DataManager.getInstance().getServerApi(), this,DataManager.getInstance().getOrderApi(),DataManager.getInstance().getPayModelApi());
        // Order info drives the rest of the page: a paid order leaves the page, otherwise prices
        // are shown and pay model data is requested.
        presenter.getOrderInfo(ServiceLocator.getAccountService().getHqToken(), orderCode);
        titleBar.setOnLeftClickListener(this::onLeftClick);
        titleBar.setOnRightClickListener(this::onRightClick);

        // The multi-period entry and the paid/unpaid rows stay hidden until order info says
        // otherwise.
        titleBar.setRightVisibility(View.GONE);
        payGroup.setVisibility(View.GONE);

        //关闭花呗分期支付
        payTypeLayout.setHBFQPayEnable(false);
    }

    @SensorsDataInstrumented
    private void onPayClick(View view) {
        // payType is null until a pay type is selected; the click is still tracked before
        // returning.
        if (TextUtils.isEmpty(payType)) {
            ToastUtils.showMessage(view.getContext(), "请选择支付方式");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        EventTracker.onEvent(view.getContext(), "Order_clickImmediatelyPay");

        // Study card payment does not go through the presenter and opens a web page instead. Its
        // URL is formatted from the token, order id, app version and the current time in
        // milliseconds, so the URL changes on each click.
        if (TextUtils.equals(payType, "Studycard")) {
            EventTracker.onEvent(view.getContext(), "Order_PayXuexika");
            String url = getString(R.string.study_card_pay_url,
                    ServiceLocator.getAccountService().getHqToken(),
                    orderId,
                    DateRangeUtils.getAppVersion(getApplicationContext()),
                    System.currentTimeMillis());
            AppRouter.openBrowse(view.getContext(), url);
        } else {
            // Every other pay type asks the presenter for a pay URL with the current payPrice,
            // which is the server's unpaid amount once order info has loaded.
            presenter.getPayUrl(ServiceLocator.getAccountService().getHqToken(), orderId, payType, payPrice, PayConfig.PAY_PLATFORM);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * finish always runs; order detail is opened first only when the flag is set.
     */
    private void onLeftClick(View v, TitleBar bar) {
        if (jumpToOrderDetail) {//跳转到订单详情界面
            OrderDetailActivity.launch(v.getContext(), orderId);
        }
        finish();
    }

    /**
     * Reachable only when order info marked the order as multi-period, because the right button is
     * hidden otherwise.
     */
    private void onRightClick(View v, TitleBar bar) {
        // 跳转到多期付款界面
        MultiplePayActivity.start(v.getContext(), orderId, orderCode);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without the flag, the key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && jumpToOrderDetail) {// 返回键跳转到订单详情界面，且关闭当前界面
            OrderDetailActivity.launch(PayActivity.this, orderId);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGetOrderInfoSuccess(OrderInfo orderInfo) {
        // 如果订单已经支付完毕，返回【报名成功】界面
        if (orderInfo.orderInfo.state == 200) {
            EnrollSuccessActivity.start(PayActivity.this);
            finish();
            return;
        }

        // Nothing on the page is filled in for a paid order; the fields below are set only for an
        // unpaid one.
        goodsNameView.setText(orderInfo.orderInfo.name);
        // From here on payPrice holds the unpaid amount, which getPayUrl and the success page use.
        payPrice = orderInfo.orderInfo.noPayed;
        priceView.setText("¥" + PriceFormatUtils.formatPrice(orderInfo.orderInfo.money));
        noPayView.setText("¥" + PriceFormatUtils.formatPrice(orderInfo.orderInfo.noPayed));
        payedView.setText("¥" + PriceFormatUtils.formatPrice(orderInfo.orderInfo.payed));
        // The right title button, which leads to MultiplePayActivity, appears only for
        // multi-period orders; the paid/unpaid group appears only after a partial payment, meaning
        // payed > 0.
        titleBar.setRightVisibility(orderInfo.isManyPay() ? View.VISIBLE : View.GONE);
        payGroup.setVisibility(orderInfo.orderInfo.payed > 0 ? View.VISIBLE : View.GONE);
        // Requests pay model data for the unpaid amount and this order code.
        presenter.getPayModel(ServiceLocator.getAccountService().getHqToken(), orderInfo.orderInfo.noPayed, 6,orderCode);
    }

    @Override
    public void onGetOrderInfoFailure(Throwable t) {
        // Failure only logs the error and shows its message; the page keeps its empty views and
        // offers no retry.
        Logger.e(PayActivity.this, t);
        ToastUtils.showMessage(PayActivity.this, t.getMessage());
    }

    @Override
    public void onOrderNoNeedPay() {
        // Goes straight to the success page with the current price and order ids.
        EnrollSuccessActivity.startWithPayInfo(PayActivity.this,payPrice,orderId, orderCode);
        finish();
    }

    @Override
    public void onGetPayUrlSuccess(PayUrlRes.PayUrlBean pay) {
        String url = pay.payUrl;

        if (!TextUtils.isEmpty(url) && url.startsWith("edu24app")) {
            Uri uri = Uri.parse(url);
            String method = uri.getHost();

            // A method starts only when the host matches the selected payType; a mismatch does
            // nothing.
            if (TextUtils.equals(payType, "Jd")) {
                if (TextUtils.equals(method, "jdPay")) {
                    EventTracker.onEvent(getApplicationContext(), "Order_PayJD");
                    // Fallback id, replaced by the merchant from the response when that value is
                    // non-empty.
                    String appId = "YOUR_JD_MERCHANT_ID";

                    if(!TextUtils.isEmpty(pay.getMerchant())){
                        appId = pay.getMerchant();
                    }

                    // JD payment takes the orderId and signData query parameters from the URL.
                    startJdPay(uri.getQueryParameter("orderId"), uri.getQueryParameter("signData"), appId);
                }
            } else if (TextUtils.equals(payType, "Zfb")
                || TextUtils.equals(payType, "HbFq")) {
                if (TextUtils.equals(method, "aliPay")) {
                    EventTracker.onEvent(getApplicationContext(), "Pay_Alipay");
                    String query = uri.getQuery();
                    showPermissionDeniedToast(query);
                }
            } else {
                // Any other payType, which in practice is Weixin, lands here and expects the
                // wechatPay host.
                if (TextUtils.equals(method, "wechatPay")) {
                    EventTracker.onEvent(getApplicationContext(), "Pay_Wechat");
                    // Each WXPayReq field takes the query parameter of the same meaning; a missing
                    // parameter leaves that field null.
                    WXPayReq req = new WXPayReq();
                    req.appid = uri.getQueryParameter("appId");
                    req.noncestr = uri.getQueryParameter("nonceStr");
                    req.packageValue = uri.getQueryParameter("package");
                    req.partnerid = uri.getQueryParameter("partnerId");
                    req.prepayid = uri.getQueryParameter("prepayId");
                    req.timestamp= uri.getQueryParameter("timeStamp");
                    req.sign = uri.getQueryParameter("sign");
                    startWxPay(req);
                }
            }
        }
    }

    @Override
    public void onGetPayUrlFailure(Throwable t) {
        Logger.e(PayActivity.this, t);
        ToastUtils.showMessage(PayActivity.this, t.getMessage());
    }

    @Override
    public boolean isActive() {
        // The presenter can use this to skip view updates once the page is finishing.
        return !isFinishing();
    }

    @Override
    public void onShowProgressDialog() {
        ProgressDialogUtils.showProgressDialog(PayActivity.this);
    }

    @Override
    public void onDismissProgressDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public void onGetHbfqMoneyDescSuccess(HBFQMoneyDescRes hbfqMoneyDescRes) {
        // Huabei becomes selectable only after its installment description loads; a failure keeps
        // it disabled.
        payTypeLayout.setHbfqInfo(hbfqMoneyDescRes.getData().getResult());
        payTypeLayout.setHBFQPayEnable(true);
    }

    @Override
    public void onGetHbfqMoneyDescFailure(Throwable t) {
        Logger.e(PayActivity.this,"onGetHbfqMoneyDescFailure: ", t);
        payTypeLayout.setHBFQPayEnable( false);
    }

    @Override
    public void onGetJdIOUSuccess(JdIOURes.JdIOUData data) {
        // The discount is floored before formatting, so 9.8 becomes 9.
        String desc = getString(R.string.order_jdiou_activity_desc,
                data.getMaxPeriod(), (int) Math.floor(data.getDiscount()));
        payTypeLayout.setJdIOUInfo(desc);
    }

    @Override
    public void onGetJdIOUFailure(Throwable t) {
        Logger.e(PayActivity.this, "onGetJdIOUFailure: ",t);
        // On failure the JD option falls back to its plain text.
        payTypeLayout.setJdPayText();
    }

    @Override
    public void onError(Throwable t) {
        Logger.e(PayActivity.this, "onError: ", t);
    }

    @Override
    protected void callPhone(String phone) {
        super.callPhone(phone);
        EventTracker.onEvent(getApplicationContext(), "Count_Pay_success");
        EnrollSuccessActivity.startWithPayInfo(PayActivity.this,payPrice,orderId,orderCode);
        finish();
    }
}
