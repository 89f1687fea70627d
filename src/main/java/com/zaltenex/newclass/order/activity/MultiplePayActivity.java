/*
 * Lets the user pay part of an order's remaining balance: it loads the order, checks a typed
 * amount, then pays through the chosen channel. onCreate builds the views and a PayPresenter,
 * which reports back through the PayContract.View callbacks below. Amounts typed into moneyEdit
 * are debounced and checked against the unpaid balance, and each accepted amount is stored in
 * payMoney. Only after that is the pay button enabled. A click either opens the study-card page or
 * asks the presenter for a pay URL. That URL is routed to the JD, Alipay or WeChat launchers of
 * BasePayActivity. queryOrderStatus polls the server afterwards and sends the user to the success
 * screen or back to PayActivity.
 */
package com.zaltenex.newclass.order.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.OrderInfo;
import com.velrono.data.server.order.HBFQMoneyDescRes;
import com.velrono.data.server.order.JdIOURes;
import com.velrono.data.server.response.OrderInfoRes;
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
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单多笔支付
 */
public class MultiplePayActivity extends BasePayActivity implements PayContract.View {

    TextView goodsNameView;

    TextView priceView;

    TextView payedView;

    TextView noPayView;

    EditText moneyEdit;

    PayTypeLayout payTypeLayout;

    Button payButton;

    TextView payTipsView;

    TextView jdPayTipsView;

    TitleBar titleBar;

    /**
     * Read from the launch intent; orderId defaults to 0 if the extra is missing, and orderCode is
     * the key used for order-info requests.
     */
    private long orderId;
    private String orderCode;
    /**
     * 支付方式
     */
    private String payType;
    /**
     * 支付的金额
     */
    private double payMoney;
    /**
     * Upper bound for typed amounts. It is 0 until order info arrives, so any positive amount
     * entered before then is rejected with the "too large" toast.
     */
    private double noPayMoney;
    /**
     * Snapshot of the amount already paid when the order loaded; checkPayed compares fresh server
     * data against it to detect a new payment.
     */
    private double payedMoney;

    /**
     * Set only by the HbFq description callbacks; onPayClick refuses the HbFq channel while it is
     * false.
     */
    private boolean hbfqAvailable = false;

    private PayPresenter presenter;

    /**
     * Callers must supply both order id and code, because onCreate reads them back under the same
     * extra keys.
     */
    public static void start(Context context, long orderId, String orderCode) {
        Intent intent = new Intent(context, MultiplePayActivity.class);
        intent.putExtra("extra_order_id", orderId);
        intent.putExtra("extra_order_code", orderCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_multiple_pay);
        goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        priceView = (TextView) findViewById(R.id.tv_price);
        payedView = (TextView) findViewById(R.id.tv_payed);
        noPayView = (TextView) findViewById(R.id.tv_nopay);
        moneyEdit = (EditText) findViewById(R.id.et_pay_money);
        payTypeLayout = (PayTypeLayout) findViewById(R.id.pay_type_layout);
        payButton = (Button) findViewById(R.id.btn_pay);
        payTipsView = (TextView) findViewById(R.id.pay_tips);
        jdPayTipsView = (TextView) findViewById(R.id.jdpay_tips);
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        payTypeLayout.setOnPayTypeSelectedListener(new PayTypeLayout.OnPayTypeSelectedListener() {

            @Override
            public void onWeChatPaySelected() {
                payType = "Weixin";
            }

            @Override
            public void onAliPaySelected() {
                payType = "Zfb";
            }

            @Override
            public void onHBFQPaySelected() {
                payType = "HbFq";
            }

            @Override
            public void onJDPaySelected() {
                payType = "Jd";
            }

            @Override
            public void onStudyCardPaySelected() {
                payType = "Studycard";
            }
        });
        payButton.setOnClickListener(this::onPayClick);

        orderId = getIntent().getLongExtra("extra_order_id", 0L);
        orderCode = getIntent().getStringExtra("extra_order_code");
        // The presenter is built here rather than through setPresenter, which is left empty; the
        // order-info request fires at once, and its result fills the price fields.
        presenter = new PayPresenter(
                DataManager.getInstance().getServerApi(), this,
                DataManager.getInstance().getOrderApi(), DataManager.getInstance().getPayApi());
        presenter.getOrderInfo(ServiceLocator.getAccountService().getHqToken(), orderCode);

        // The button stays disabled until showPermissionDialog accepts a positive amount, so a
        // click cannot send the initial full-price payMoney.
        payButton.setEnabled(false);
        // Waits for 500 ms of no typing before validating, so each keystroke does not trigger a
        // pay-model request; validation then runs on the main thread because it touches views.
        RxTextView.textChanges(moneyEdit)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(CharSequence::toString)
                .subscribe(this::showPermissionDialog, this::onMoneyError);

        titleBar.setOnLeftClickListener((v, titleBar) -> onBackClicked(v, titleBar));
    }

    @SensorsDataInstrumented()
    private void onPayClick(View view) {
        // Every exit path calls trackViewOnClick so the click is recorded even when the payment is
        // refused.
        if (TextUtils.isEmpty(payType)) {
            ToastUtils.showShort(view.getContext(), "请选择支付方式");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        } else if (TextUtils.equals("HbFq", payType)) {
            if (!hbfqAvailable) {
                ToastUtils.showShort(view.getContext(), "目前金额不支持花呗支付，请更换支付方式");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
        }
        EventTracker.trackEvent(view.getContext(), "Order_clickImmediatelyPay");
        if (TextUtils.equals(payType, "Studycard")) {
            EventTracker.trackEvent(view.getContext(), "Order_PayXuexika");
            // The study-card URL is built from a string resource filled with the token, order id,
            // app version and current time in milliseconds, and is opened in the app browser
            // instead of through the presenter.
            String uri = getString(
                    R.string.study_card_pay_url,
                    ServiceLocator.getAccountService().getHqToken(),
                    orderId,
                    DateRangeUtils.getAppVersion(getApplicationContext()),
                    System.currentTimeMillis());
            //打开学习卡支付页面
            AppRouter.openBrowse(view.getContext(), uri);
        } else {
            presenter.getPayUrl(
                    ServiceLocator.getAccountService().getHqToken(),
                    orderId,
                    payType,
                    payMoney,
                    PayConfig.jdMerchantId);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Validates the debounced amount text. Every call first disables the button and clears the
     * HbFq info, and only the money > 0 path turns the button back on.
     */
    private void showPermissionDialog(String input) {
        payButton.setEnabled(false);
        payTypeLayout.setHbfqInfo(null);
        if (input.length() > 0) {
            //不能以0开头
            if (TextUtils.equals(input, "0")) {
                moneyEdit.setText(null);
            } else {
                // A string that is not a number is passed to onMoneyError and paying stays off.
                double money;
                try {
                    money = Double.valueOf(input);
                } catch (NumberFormatException e) {
                    onMoneyError(e);
                    return;
                }
                // A leading zero not followed by a decimal point is normalised. For example, "05"
                // parses to 5.0 and the field is rewritten to "5.0" with the cursor at the end;
                // that edit triggers another debounced pass, which then validates "5.0".
                if (input.startsWith("0") && !input.startsWith("0.")) {
                    String s = String.valueOf(money);
                    moneyEdit.setText(s);
                    moneyEdit.setSelection(s.length());
                    return;
                }
                // Example: with 300 still unpaid, typing 500 shows the toast and leaves the button
                // disabled.
                if (money > noPayMoney) {
                    ToastUtils.showShort(this, "输入金额不能大于还需支付的总金额");
                    return;
                }
                // Amounts such as "0.0" pass the earlier checks but fail here, so the button stays
                // off and no request is sent.
                if (money > 0) {
                    this.payMoney = money;
                    // Asks the presenter for payment-model data for this amount; the literal 6 is
                    // passed through unchanged. The results come back through the HbFq and JD IOU
                    // callbacks.
                    presenter.getPayModel(
                            ServiceLocator.getAccountService().getHqToken(),
                            money,
                            6, orderCode
                    );
                    payButton.setEnabled(true);
                }
            }
        }
    }

    private void onMoneyError(Throwable t) {
        Logger.error(this, "onCreate: ", t);
    }

    /**
     * Like the hardware back key, returns to PayActivity with an amount of 0 rather than payMoney.
     */
    private void onBackClicked(View view, TitleBar titleBar) {
        PayActivity.start(this, orderId, orderCode, 0);
        finish();
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
    }

    @Override
    public void onGetOrderInfoSuccess(OrderInfo orderInfo) {
        // An order whose state is 200 skips this screen and goes straight to the enrolment success
        // page.
        if (orderInfo.orderInfo.state == 200) {
            EnrollSuccessActivity.start(this);
            finish();
            return;
        }
        goodsNameView.setText(orderInfo.orderInfo.name);
        payMoney = orderInfo.orderInfo.money;
        noPayMoney = orderInfo.orderInfo.noPayed;
        priceView.setText("¥" + PriceFormatUtils.formatPrice(orderInfo.orderInfo.money));
        noPayView.setText("¥" + PriceFormatUtils.formatPrice(noPayMoney));
        payedMoney = orderInfo.orderInfo.payed;
        payedView.setText("¥" + PriceFormatUtils.formatPrice(payedMoney));
    }

    @Override
    public void onGetOrderInfoFailure(Throwable t) {
        Logger.error(this, t);
        ToastUtils.showShort(this, t.getMessage());
    }

    @Override
    public void onOrderNoNeedPay() {
        EnrollSuccessActivity.start(this);
        finish();
    }

    @Override
    public void onGetPayUrlSuccess(PayUrlRes.PayUrlBean payInfo) {
        String payUrl = payInfo.payUrl;
        // Only URLs starting with "edu24app" are acted on. The URI host names the action, and it
        // must match the selected payType, or nothing happens.
        if (!TextUtils.isEmpty(payUrl) && payUrl.startsWith("edu24app")) {
            Uri payUri = Uri.parse(payUrl);
            String action = payUri.getHost();
            if (TextUtils.equals(payType, "Jd")) {
                if (TextUtils.equals(action, "jdPay")) {
                    EventTracker.trackEvent(getApplicationContext(), "Order_PayJD");
                    startJdPay(payUri.getQueryParameter("orderId"),
                            payUri.getQueryParameter("signData"),
                            TextUtils.isEmpty(payInfo.getMerchant()) ? "YOUR_JD_MERCHANT_ID" : payInfo.getMerchant());
                }
            } else if (TextUtils.equals(payType, "Zfb") ||
                    TextUtils.equals(payType, "HbFq")) {
                if (TextUtils.equals(action, "aliPay")) {
                    EventTracker.trackEvent(getApplicationContext(), "Pay_Alipay");
                    // The Alipay branch, which also serves HbFq, hands the raw query string of the
                    // pay URI to the inherited method rather than separate parameters.
                    showPermissionDeniedToast(payUri.getQuery());
                }
            } else if (TextUtils.equals(action, "wechatPay")) {
                EventTracker.trackEvent(getApplicationContext(), "Pay_Wechat");
                WXPayReq wxPayReq = new WXPayReq();
                wxPayReq.appid = payUri.getQueryParameter("appId");
                wxPayReq.noncestr = payUri.getQueryParameter("nonceStr");
                wxPayReq.packageValue = payUri.getQueryParameter("package");
                wxPayReq.partnerid = payUri.getQueryParameter("partnerId");
                wxPayReq.prepayid = payUri.getQueryParameter("prepayId");
                wxPayReq.timestamp = payUri.getQueryParameter("timeStamp");
                wxPayReq.sign = payUri.getQueryParameter("sign");
                startWxPay(wxPayReq);
            }
        }
    }

    @Override
    public void onGetPayUrlFailure(Throwable t) {
        Logger.error(this, t);
        ToastUtils.showShort(this, t.getMessage());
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
    public void onGetHbfqMoneyDescSuccess(HBFQMoneyDescRes res) {
        // A successful description marks HbFq as usable; the failure callback reverses both the
        // flag and the layout text.
        payTypeLayout.setHbfqInfo(res.getData().getResult());
        hbfqAvailable = true;
    }

    @Override
    public void onGetHbfqMoneyDescFailure(Throwable e) {
        Logger.error(this, "onGetHbfqMoneyDescFailure: ", e);
        hbfqAvailable = false;
        payTypeLayout.setHbfqInfo(null);
    }

    @Override
    public void onGetJdIOUSuccess(JdIOURes.JdIOUData jdIOUData) {
        String text = getString(
                R.string.order_jdiou_activity_desc,
                jdIOUData.getMaxPeriod(),
                (int) Math.floor(jdIOUData.getDiscount())
        );
        payTypeLayout.setJdIOUInfo(text);
    }

    @Override
    public void onGetJdIOUFailure(Throwable t) {
        Logger.error(this, "onGetJdIOUFailure: ", t);
        payTypeLayout.setJdPayText();
    }

    @Override
    public void onError(Throwable t) {
        Logger.error(this, "onError: ", t);
    }

    /**
     * Reports the view as inactive once the activity is finishing.
     */
    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    protected void callPhone(String phone) {
        // Each call runs the base behaviour and then starts an order-status poll.
        super.callPhone(phone);
        queryOrderStatus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PayActivity.start(this, orderId, orderCode, 0);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void queryOrderStatus() {
        // Subscription is kept in the inherited subscriptions container. checkPayed turns "not yet
        // paid" into an error, so retry(5L) resubscribes up to five times, giving at most six
        // requests. doOnSubscribe sits below retry, so the uncancelable progress dialog is shown
        // only once.
        subscriptions.add(
                DataManager.getInstance().getServerApi()
                        .getOrderInfo(ServiceLocator.getAccountService().getHqToken(), orderCode)
                        .flatMap(this::checkPayed)
                        .retry(5L)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(this::showUncancelableProgressDialog)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ProgressDialogUtils.dismissProgressDialog();
                                showSyncErrorDialog();
                            }

                            @Override
                            public void onNext(Object o) {
                                handleOrderInfo((OrderInfoRes) o);
                            }

                            private void handleOrderInfo(OrderInfoRes infoRes) {
                                ProgressDialogUtils.dismissProgressDialog();
                                // Either way the activity finishes. A paid order opens the success
                                // page with payment details; otherwise PayActivity reopens with
                                // the current payMoney.
                                if (infoRes.isPaySuccessful()) {
                                    EnrollSuccessActivity.startWithPayInfo(
                                            MultiplePayActivity.this, payMoney, orderId, orderCode);
                                } else {
                                    PayActivity.start(MultiplePayActivity.this,
                                            orderId, orderCode, payMoney);
                                }
                                finish();
                            }
                        }));
    }

    private Observable checkPayed(OrderInfoRes infoRes) {
        // Counts as paid when the server's paid total has grown past the snapshot, for example
        // from 100 to 150, or when the response reports full payment.
        if (infoRes.data.orderInfo.payed > payedMoney || infoRes.isPaySuccessful()) {
            return Observable.just(infoRes);
        }
        return Observable.error(new Exception("order nopayed"));
    }

    private void showUncancelableProgressDialog() {
        // The false argument keeps the dialog from being dismissed by the user while polling runs.
        ProgressDialogUtils.showProgressDialog(this, false);
    }

    private void showSyncErrorDialog() {
        new CommonDialog.Builder(this)
                .setMessage("订单状态同步失败（若多次重试无效，请联系客服）")
                .setRightButton("重试", this::onRetryClicked)
                .setLeftButton("关闭", this::onCloseClicked)
                .show();
    }

    private void onRetryClicked(CommonDialog dialog, int which) {
        queryOrderStatus();
    }

    /**
     * Unlike the back key, passes payMoney rather than 0 to PayActivity.
     */
    private void onCloseClicked(CommonDialog dialog, int which) {
        PayActivity.start(this, orderId, orderCode, payMoney);
        finish();
    }
}
