/*
 * Shows the detail page of one points-mall coupon item and lets the user exchange credit for it.
 * onCreate binds the views, registers three listeners on two presenters, then loadData requests
 * the user's credit and the item detail. The listeners fill the shared fields goods and
 * userIntegration and render them. The exchange button's click handler reads those fields to check
 * limits before showing a confirm dialog. On a successful exchange, the counters and credit are
 * updated locally, EventBus events are posted, and both requests run again.
 */
package com.zaltenex.newclass.integration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.velrono.data.server.integration.entity.UserIntegration;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.integration.presenter.IntegrationCouponDetailPresenter;
import com.zaltenex.newclass.integration.presenter.IntegrationPresenter;
import com.zaltenex.newclass.integration.widget.IntegrationGoodsItemView;
import com.zaltenex.newclass.integration.widget.RoundBackgroundSpan;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;

/**
 * 优惠券详情页面
 */
public class IntegrationCouponDetailActivity extends AppBaseActivity {

    /**
     * Intent extra key: start writes the id under it and onCreate reads it back.
     */
    private static final String EXTRA_INTEGRATION_ID = "integrationId";

    IntegrationGoodsItemView goodsItemView;
    TextView nameView;
    TextView descriptionView;
    TextView exchangeCountView;
    TextView totalCountView;
    TextView haveExchangeCountView;
    TextView deadlineView;
    TextView ruleView;
    View couponRightView;

    TextView goodsIntegrationValueView;
    TextView myRemainScoreView;
    TextView goodsIntegrationExchangeView;
    protected LoadingDataStatusView loadingStatusView;

    /**
     * Item id taken from the launching intent; it is passed to loadGoodsDetail on the first load,
     * on every retry, and after each successful exchange.
     */
    long integrationId;

    private IntegrationPresenter integrationPresenter;
    private IntegrationCouponDetailPresenter couponDetailPresenter;

    /**
     * Stays null until the first detail response succeeds, so the exchange click handler returns
     * early before then.
     */
    IntegrationGoods goods;
    /**
     * Stays null if the credit request has not succeeded; in that case the click handler skips its
     * credit check and onExchangeSuccess skips the local credit deduction.
     */
    UserIntegration userIntegration;

    /**
     * Stores the fetched credit snapshot and shows it. An exception puts the shared status view
     * into its error state, and a failure message leaves the screen unchanged.
     */
    private IntegrationPresenter.OnGetUserIntegrationListener userIntegrationListener =
            new IntegrationPresenter.OnGetUserIntegrationListener() {
                @Override
                public void onGetUserIntegrationSuccess(UserIntegration userIntegration) {
                    IntegrationCouponDetailActivity.this.userIntegration = userIntegration;
                    IntegrationCouponDetailActivity.this.myRemainScoreView.setText("" + userIntegration.credit);
                }

                @Override
                public void onGetUserIntegrationFailed(String msg) {

                }

                @Override
                public void onError(Throwable t) {
                    loadingStatusView.showLoadError();
                }
            };

    /**
     * The loading-dialog callbacks are empty because this load is shown through loadingStatusView
     * instead.
     */
    private IntegrationCouponDetailPresenter.OnGetDataEventListener goodsInfoListener =
            new IntegrationCouponDetailPresenter.OnGetDataEventListener() {
                @Override
                public void showLoadingDialog() {

                }

                @Override
                public void dismissLoadingDialog() {

                }

                @Override
                public void onGetGoodsInfoSuccess(IntegrationGoods goodsInfo) {
                    // Hides the full-page loading state that loadData turned on.
                    loadingStatusView.hide();
                    goods = goodsInfo;

                    // Stays null unless the item is a coupon (type 2 with a coupon object), so
                    // other items get a null span on the leading space.
                    RoundBackgroundSpan roundBackgroundSpan = null;

                    if (goodsInfo.type == 2 && goodsInfo.coupon != null) {
                        // 显示红色圆角背景标签
                        if (goodsInfo.coupon.couponRuleCondition == null) {
                            TextUtils.isEmpty(goodsInfo.coupon.description);
                        }

                        // Density-converted pixel sizes: the first two go to the span constructor,
                        // and paddingX/paddingY become the label's inner padding.
                        int tvPadding = DensityUtils.dp2px(IntegrationCouponDetailActivity.this, 12.0F);
                        int imageSize = DensityUtils.dp2px(IntegrationCouponDetailActivity.this, 11.0F);

                        int paddingX = DensityUtils.dp2px(IntegrationCouponDetailActivity.this, 8.0F);
                        int paddingY = DensityUtils.dp2px(IntegrationCouponDetailActivity.this, 5.0F);

                        // coupon.type 0 selects the discount label, its colour and its background
                        // pair. Any other value selects the full-reduction variant.
                        if (goodsInfo.coupon.type == 0) {
                            // 折扣券
                            roundBackgroundSpan = new RoundBackgroundSpan(IntegrationCouponDetailActivity.this, "折扣", Color.parseColor("#F64B7F"), tvPadding, Color.WHITE, imageSize);
                            // 设置背景图
                            goodsItemView.setBackground(R.mipmap.bg_integration_coupon_left_1);
                            couponRightView.setBackgroundResource(R.mipmap.bg_integration_coupon_right_1);
                        } else {
                            // 满减券
                            roundBackgroundSpan = new RoundBackgroundSpan(IntegrationCouponDetailActivity.this, "满减", Color.parseColor("#F6614C"), tvPadding, Color.WHITE, imageSize);
                            // 设置背景图
                            goodsItemView.setBackground(R.mipmap.bg_integration_coupon_left);
                            couponRightView.setBackgroundResource(R.mipmap.bg_integration_coupon_right);
                        }
                        // Runs after either branch, since both branches assign the span.
                        roundBackgroundSpan.setPadding(paddingX, paddingY, paddingX, paddingY);

                        // 显示有效期
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                        // The pattern renders the coupon's end time as year.month.day, with the
                        // month and day padded to two digits.
                        deadlineView.setText("有效期至" + sdf.format(goodsInfo.coupon.end_time));
                    }

                    goodsItemView.setData(goodsInfo);
                    // The builder starts with one space so the label span covers exactly character
                    // 0 to 1 and the name follows it. For name "A" the text is " A", with the
                    // label drawn over index 0.
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(" ");
                    ssb.setSpan(roundBackgroundSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(goodsInfo.name);
                    nameView.setText(ssb);
                    descriptionView.setText(goodsInfo.description);
                    // Remaining personal exchanges equal limit minus exchangeCount; for example,
                    // limit 3 and exchangeCount 1 shows "2次".
                    exchangeCountView.setText("可兑换次数：" + (goodsInfo.limit - goodsInfo.exchangeCount) + "次");
                    totalCountView.setText("限兑人数：" + goodsInfo.total);
                    haveExchangeCountView.setText("已兑人数：" + goodsInfo.totalExchange);

                    goodsIntegrationValueView.setText(goodsInfo.credit + "");
                    // The button gets the disabled background when the overall quota is full or
                    // the user's own limit is reached. Clicks still reach the handler, which
                    // repeats both checks.
                    if (goods.totalExchange >= goods.total || goods.exchangeCount >= goods.limit) {
                        goodsIntegrationExchangeView.setBackgroundResource(R.drawable.bg_integration_exchange_disable);
                    }
                }

                @Override
                public void onGetGoodsInfoFailed(String msg) {
                    loadingStatusView.showLoadError();
                }

                @Override
                public void onError(Throwable t) {
                    loadingStatusView.showLoadError();
                }
            };

    /**
     * Wraps the exchange request in a progress dialog and reports the result as toasts.
     */
    private IntegrationCouponDetailPresenter.OnExchangeIntegrationGoodsListener exchangeListener =
            new IntegrationCouponDetailPresenter.OnExchangeIntegrationGoodsListener() {
                @Override
                public void showLoadingDialog() {
                    ProgressDialogUtils.showProgressDialog(IntegrationCouponDetailActivity.this);
                }

                @Override
                public void dismissLoadingDialog() {
                    ProgressDialogUtils.dismissProgressDialog();
                }

                @Override
                public void onExchangeSuccess() {
                    ToastUtils.show(IntegrationCouponDetailActivity.this, "兑换成功");

                    // 更新兑换后的数据
                    goods.totalExchange++;
                    goods.exchangeCount++;
                    if (userIntegration != null) {
                        // Deducts the item's price from the cached credit; for example, 500 minus
                        // a credit of 200 leaves 300 shown as remaining.
                        userIntegration.credit -= goods.credit;
                    }
                    exchangeCountView.setText("可兑换次数：" + (goods.limit - goods.exchangeCount) + "次");
                    haveExchangeCountView.setText("已兑人数：" + (goods.totalExchange));
                    if (userIntegration != null) {
                        myRemainScoreView.setText(userIntegration.credit + "");
                    }
                    // 发送刷新积分的事件
                    MessageEvent creditEvent = new MessageEvent(MessageType.ON_REFRESH_USER_CREDIT);
                    // Notifies other EventBus subscribers that the user's credit and the goods
                    // list have changed.
                    EventBus.getDefault().post(creditEvent);
                    // 发送兑换了积分商品的事件
                    MessageEvent goodsEvent = new MessageEvent(MessageType.ON_REFRESH_INTEGRATION_GOODS);
                    EventBus.getDefault().post(goodsEvent);

                    // Refetches credit and detail; their listeners then render over the locally
                    // adjusted numbers.
                    integrationPresenter.getUserIntegration(compositeSubscription, UserUtils.getToken());
                    couponDetailPresenter.loadGoodsDetail(UserUtils.getToken(), integrationId);
                }

                @Override
                public void onExchangeFailed(String msg) {
                    ToastUtils.show(IntegrationCouponDetailActivity.this, msg);
                }

                @Override
                public void onError(Throwable t) {
                    ToastUtils.show(IntegrationCouponDetailActivity.this, "兑换失败，请重试");
                }
            };

    /**
     * Launches this screen for one item id.
     */
    public static void start(Context context, long integrationId) {
        Intent intent = new Intent(context, IntegrationCouponDetailActivity.class);
        intent.putExtra(EXTRA_INTEGRATION_ID, integrationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_integration_coupon_detail);
        // A missing extra yields 0.
        integrationId = getIntent().getLongExtra(EXTRA_INTEGRATION_ID, 0);
        // Must run before the presenters are created and loadData() is called. The listeners and
        // loadData() use the views, including loadingStatusView, which initViews assigns.
        initViews();

        // The presenters are created after initViews and get their listeners before loadData, so
        // every response has a receiver. couponDetailPresenter gets compositeSubscription once
        // here, while integrationPresenter receives it on each call.
        integrationPresenter = new IntegrationPresenter();
        integrationPresenter.setOnGetUserIntegrationListener(userIntegrationListener);
        couponDetailPresenter = new IntegrationCouponDetailPresenter(compositeSubscription);
        couponDetailPresenter.setExchangeListener(exchangeListener);
        couponDetailPresenter.setDataListener(goodsInfoListener);

        loadData();
    }

    /**
     * Also runs when the user taps the status view to retry.
     */
    private void loadData() {
        integrationPresenter.getUserIntegration(compositeSubscription, UserUtils.getToken());
        couponDetailPresenter.loadGoodsDetail(UserUtils.getToken(), integrationId);
        loadingStatusView.showLoading();
    }

    private void initViews() {
        goodsItemView = findViewById(R.id.goods_item_view);
        nameView = findViewById(R.id.text_name);
        descriptionView = findViewById(R.id.text_description);
        exchangeCountView = findViewById(R.id.text_exchange_count);
        totalCountView = findViewById(R.id.text_total_count);
        haveExchangeCountView = findViewById(R.id.text_have_exchange_count);
        deadlineView = findViewById(R.id.text_deadline);
        ruleView = findViewById(R.id.text_rule);
        couponRightView = findViewById(R.id.view_coupon_right);

        goodsIntegrationValueView = findViewById(R.id.goods_integration_value_view);
        myRemainScoreView = findViewById(R.id.my_remain_score_view);
        goodsIntegrationExchangeView = findViewById(R.id.goods_integration_exchange_view);
        // The checks run in order, and the first one that fails shows its toast: detail loaded,
        // personal limit, overall quota, then credit. With 100 credit and a price of 150, the
        // third check passes and the user sees "积分不足".
        goodsIntegrationExchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(IntegrationCouponDetailActivity.this, "PointsMall_AwardDetail_clickExchange");
                if (goods == null) {
                    return;
                }

                if (goods.exchangeCount >= goods.limit) {
                    ToastUtils.show(IntegrationCouponDetailActivity.this, "兑换次数已达上限");
                    return;
                }

                if (goods.totalExchange >= goods.total) {
                    ToastUtils.show(IntegrationCouponDetailActivity.this, "兑换人数已满");
                    return;
                }

                if (userIntegration != null && userIntegration.credit < goods.credit) {
                    ToastUtils.show(IntegrationCouponDetailActivity.this, "积分不足");
                    return;
                }

                // 二次弹窗确认
                CommonDialog dialog = new CommonDialog(IntegrationCouponDetailActivity.this);
                dialog.setMessage("是否确认兑换该奖品？");
                dialog.setLeftButtonText("取消");
                dialog.setRightButtonText("确定");
                // Only the confirm button is wired to start the exchange.
                dialog.setRightButtonListener((d, w) -> confirmExchange(d, w));
                dialog.show();
            }

            // Exchanges by goods.id from the loaded detail, not by the intent's integrationId.
            private void confirmExchange(CommonDialog dialog, int which) {
                if (couponDetailPresenter != null) {
                    couponDetailPresenter.exchangeGoods(UserUtils.getToken(), goods.id);
                }
            }
        });

        loadingStatusView = findViewById(R.id.status_view);
        // Tapping the status view after an error restarts both requests.
        loadingStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntegrationCouponDetailActivity.this.loadData();
            }
        });
    }
}
