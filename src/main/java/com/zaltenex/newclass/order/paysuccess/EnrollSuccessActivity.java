/*
 * Shows the result screen after a purchase. When given an order code, it fetches the order and
 * treats an unpaid status as an error, so the request is tried up to six times. A paid group-buy
 * order opens its page in a browser and closes this screen. Any other paid order reveals the
 * success panel, with buttons picked by the product kinds in the order. If every attempt fails, a
 * dialog offers retry or a return home. Revealing the panel also reports the payment when there is
 * an order id, and fetches a credit ratio to show a reward when an amount was paid. Every request
 * joins the inherited subscriptions collection. Without an order code, the panel appears at once
 * with the study-only text.
 */
package com.zaltenex.newclass.order.paysuccess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.OrderInfo;
import com.velrono.data.server.integration.IntegrationApi;
import com.velrono.data.server.integration.response.CreditRatioRes;
import com.velrono.data.server.response.OrderInfoRes;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.OrderBaseActivity;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.server.BaseRes;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.CreditRewardDialog;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Description :购买成功页面
 */
public class EnrollSuccessActivity extends OrderBaseActivity implements View.OnClickListener {

    /**
     * Extra keys written by startWithPayInfo and read back in onCreate; renaming only one side
     * makes the read fall back to its default.
     */
    private static final String KEY_EXTRA_ORDER_ID = "extra_order_id";
    private static final String KEY_EXTRA_ORDER_CODE = "extra_order_code";
    private static final String KEY_EXTRA_PAY_MONEY = "extra_pay_money";

    private long orderId;
    private String orderCode;
    private double payMoney;
    private TextView successMessageView;
    private Button startToLearnButton;//开始学习按钮
    private Button downloadTikuButton; // 下载题库App按钮

    /**
     * Launches with no extras, so orderCode is null and orderId and payMoney are 0. There is no
     * order lookup, no payment report and no credit reward, and the screen shows the study-only
     * text.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EnrollSuccessActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each value drives one step: orderCode the order lookup, orderId the payment report, payMoney
     * the credit reward. Each step is skipped when its value is empty or not positive.
     */
    public static void startWithPayInfo(Context context, double payMoney, long orderId, String orderCode) {
        Intent intent = new Intent(context, EnrollSuccessActivity.class);
        intent.putExtra(KEY_EXTRA_PAY_MONEY, payMoney);
        intent.putExtra(KEY_EXTRA_ORDER_ID, orderId);
        intent.putExtra(KEY_EXTRA_ORDER_CODE, orderCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_enroll_success);

        // Both buttons and the info group start hidden and are revealed only by showEnrollResult,
        // so no action shows while the order kind is still unknown.
        startToLearnButton = (Button) findViewById(R.id.start_to_learn_view);
        downloadTikuButton = findViewById(R.id.btn_download_tiku);
        //开始学习点击
        startToLearnButton.setOnClickListener(this);
        startToLearnButton.setVisibility(View.GONE); // 默认隐藏
        downloadTikuButton.setOnClickListener(this);
        downloadTikuButton.setVisibility(View.GONE); // 默认隐藏
        findViewById(R.id.g_pay_success_info).setVisibility(View.GONE);

        successMessageView = (TextView) findViewById(R.id.tv_success_message);

        // The defaults 0 and null match a launch through start() and switch off the matching steps
        // in showEnrollResult.
        payMoney = getIntent().getDoubleExtra(KEY_EXTRA_PAY_MONEY, 0);
        orderId = getIntent().getLongExtra(KEY_EXTRA_ORDER_ID, 0);
        orderCode = getIntent().getStringExtra(KEY_EXTRA_ORDER_CODE);

        loadOrderInfo();
    }

    /**
     * Also rerun by the error dialog's retry button; each run adds a fresh subscription to
     * subscriptions.
     */
    private void loadOrderInfo() {
        if (!TextUtils.isEmpty(orderCode)) {
            // 订单的状态不能确定，需要从接口中获取，这里先展示 loading，然后展示订单信息
            IServerApi api = DataManager.getInstance().getServerApi();
            // Order matters here. flatMap turns an unpaid response into an error, so retry(5)
            // resubscribes the request up to five more times, six attempts in all, before onError
            // runs. doOnSubscribe sits below subscribeOn and above retry, so the loading dialog is
            // shown once, on the subscribing thread, not for each attempt.
            subscriptions.add(api.getOrderInfo(ServiceLocator.getAccountService().getHqToken(), orderCode)
                    .flatMap(res -> requireOrderPaid(res))
                    .retry(5)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(() -> showLoadingDialog())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OrderInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached only after all attempts have failed. The progress dialog is
                            // dismissed first so the error dialog is not covered.
                            ProgressDialogUtils.dismissProgressDialog();
                            // 请求失败弹出提示框，提示用户联系客服
                            showSyncErrorDialog();
                        }

                        @Override
                        public void onNext(OrderInfo orderInfo) {
                            showOrderResult(orderInfo);
                        }

                        private void showOrderResult(OrderInfo orderInfo) {
                            ProgressDialogUtils.dismissProgressDialog();
                            // A positive group-buy id builds the page URL from the pintuan_url
                            // string, opens it and finishes this screen; otherwise the success
                            // panel is shown. The ON_BUY_GOODS event below is posted in both
                            // branches.
                            if (orderInfo.getPintuanId() > 0) {
                                // 这里是拼团订单
                                String pintuanDetailUrl = getString(R.string.pintuan_url, orderInfo.getPintuanId());
                                AppRouter.openBrowse(getApplicationContext(), pintuanDetailUrl);
                                finish();
                            } else {
                                // 不是拼团订单，显示支付成功
                                showEnrollResult(orderInfo);
                            }
                            EventBus.getDefault().post(new MessageEvent(MessageType.ON_BUY_GOODS));
                        }
                    })
            );
        } else {
            showEnrollResult(null);
        }
    }

    /**
     * Passes res.data on only for a paid response. Any other status becomes an error, and that
     * error is what makes retry above query the server again until the payment is recorded.
     */
    private static Observable<OrderInfo> requireOrderPaid(OrderInfoRes res) {
        if (res.isPaySuccessful()) {
            return Observable.just(res.data);
        } else {
            return Observable.error(new Exception("order nopayed"));
        }
    }

    private void showLoadingDialog() {
        ProgressDialogUtils.showProgressDialog(this, false);
    }

    /**
     * orderInfo is null when there was no order code, so both flags stay false. Example: tiku and
     * study gives both buttons; tiku only gives the tiku text and the download button; study only,
     * or neither, gives the study text and the start button.
     */
    private void showEnrollResult(OrderInfo orderInfo) {
        findViewById(R.id.g_pay_success_info).setVisibility(View.VISIBLE);
        boolean containsTiku = false;
        boolean containsStudy = false;
        if (orderInfo != null) {
            containsTiku = orderInfo.containsTikuProduct();
            containsStudy = orderInfo.containsStudyProduct();
        }
        if (containsStudy && containsTiku) {
            // 包含题库和学习
            successMessageView.setText(R.string.enroll_success_study_tiku);
            downloadTikuButton.setVisibility(View.VISIBLE);
            startToLearnButton.setVisibility(View.VISIBLE);
        } else if (containsTiku) {
            // 包含题库
            successMessageView.setText(R.string.enroll_success_tiku);
            downloadTikuButton.setVisibility(View.VISIBLE);
        } else {
            // 只有学习
            successMessageView.setText(R.string.enroll_success_notice_string);
            startToLearnButton.setVisibility(View.VISIBLE);
        }

        //给与一定的积分回馈
        if (orderId > 0) {
            reportPaySuccess(orderId);
        }

        // A payMoney of 0, as from start(), skips the reward request entirely.
        if (payMoney > 0) {
            showCreditReward(payMoney);
        }
    }

    /**
     * 同步订单状态失败时提示用户重试或关闭
     */
    private void showSyncErrorDialog() {
        // Retry reruns the whole lookup, including its retries. Close opens home and finishes this
        // screen, so the user is never left on a blank result page.
        new CommonDialog.Builder(this)
                .setMessage("订单状态同步失败（若多次重试无效，请联系客服）")
                .setRightButton("重试", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        loadOrderInfo();
                    }
                })
                .setLeftButton("关闭", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        AppRouter.openHome(dialog.getContext(), true);
                        finish();
                    }
                }).show();
    }

    /**
     * 通知服务器订单支付成功
     */
    private void reportPaySuccess(long orderId) {
        // Repeats the caller's positive-id check. The result is only logged, so a failed report
        // never changes what the screen shows.
        if (orderId > 0) {
            IServerApi serverApi = DataManager.getInstance().getServerApi();
            // Sends the fixed client tag "terminal_app_android" together with the order id and the
            // current account token.
            subscriptions.add(serverApi.reportPaySuccess(ServiceLocator.getAccountService().getHqToken(), orderId, "terminal_app_android")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseRes>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(this, "reportPaySuccess: ", e);
                        }

                        @Override
                        public void onNext(BaseRes res) {
                            handleReportResult(res);
                        }

                        private void handleReportResult(BaseRes res) {
                            Logger.debug(this, "reportPaySuccess: " + res.isSuccessful());
                        }
                    })
            );
        }
    }

    /**
     * Fetches the server's credit ratio and turns the paid amount into credit points; the request
     * and its progress dialog are separate from the order lookup.
     */
    private void showCreditReward(final double payMoney) {
        IntegrationApi integrationApi = DataManager.getInstance().getIntegrationApi();
        subscriptions.add(integrationApi.getCreditRatio()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(EnrollSuccessActivity.this);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CreditRatioRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.dismissProgressDialog();
                        Logger.error(this, "get credit radio error!", e);
                    }

                    @Override
                    public void onNext(CreditRatioRes creditRatioRes) {
                        handleCreditRatioResult(creditRatioRes);
                    }

                    private void handleCreditRatioResult(CreditRatioRes creditRatioRes) {
                        ProgressDialogUtils.dismissProgressDialog();
                        if (creditRatioRes.isSuccessful()) {
                            // data is read only after isSuccessful, and a ratio of 0 or less ends
                            // the handler without reward or saving.
                            double ratio = creditRatioRes.data.getRatio();
                            if (ratio > 0) {
                                // 计算积分
                                int credit = (int) (payMoney * ratio);
                                if (credit >= 1) {
                                    // 积分至少为一才奖励
                                    new CreditRewardDialog(EnrollSuccessActivity.this, "报名成功", credit).show();
                                    // 通知刷新用户积分
                                    EventBus.getDefault().post(new MessageEvent(MessageType.ON_REFRESH_USER_CREDIT));
                                }
                                // 存储积分比率
                                ServiceLocator.getPrefService()
                                        .savePref(getApplicationContext(), "key_credit_ratio", ratio);
                            }
                        }
                    }
                })
        );
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Both known buttons finish this screen after routing. Clicks on other views only reach
        // the tracking call after the branches.
        if (id == R.id.start_to_learn_view) {
            EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickBeginLearn");
            AppRouter.openHome(v.getContext(), true);
            finish();
        } else if (id == R.id.btn_download_tiku) {
            AppRouter.openTikuAppList(v.getContext());
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
