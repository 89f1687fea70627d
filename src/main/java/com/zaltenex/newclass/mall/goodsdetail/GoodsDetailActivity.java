/*
 * Shows a course goods detail screen and runs its bottom buy bar, price labels, activity countdown
 * banner and consult entry points. onCreate reads the goods id and the source fields from the
 * intent, inflates the bottom bar, and asks GoodsDetailPresenter for the goods. The success
 * callback stores the group-buy (pin-tuan) data and the model. The overridden updateSubtitle,
 * updateLabels, refreshBottomBar and updateHeader redraw counts, prices, buy buttons and the
 * banner from goodsDetail. Purchase clicks pass a login gate, then a spec-picker popup or a direct
 * single-goods path, and end in a presenter cart or free-order call whose callbacks open the order
 * or enrollment screens. The countdown timer, the discountActive flag and two lazily built popups
 * are shared across these paths, while EventBus events and network changes trigger a reload or a
 * mobile-data notice.
 */
package com.zaltenex.newclass.mall.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.models.CourseRecordDetail;
import com.velrono.data.server.discover.entity.GoodsInfo;
import com.velrono.data.server.entity.GoodsGroupDetailBean;
import com.velrono.data.server.entity.GoodsGroupMultiSpecificationBean;
import com.velrono.data.server.goodsdetail.entity.ConsultTeacher;
import com.velrono.data.server.goodsdetail.entity.GoodsPinTuanChildGoods;
import com.velrono.data.server.goodsdetail.entity.GoodsPinTuanInfo;
import com.velrono.data.server.goodsdetail.entity.GoodsPintuanGroupInfo;
import com.velrono.data.server.goodsdetail.entity.GroupPurchaseInfo;
import com.velrono.data.server.response.FreeGoodsOrderBeanRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.entity.GoodsDetailInfoModel;
import com.zaltenex.newclass.mall.goodsdetail.presenter.GoodsDetailPresenter;
import com.zaltenex.newclass.mall.goodsdetail.presenter.IGoodsDetailView;
import com.zaltenex.newclass.mall.goodsdetail.presenter.ITeacherConsultMVPView;
import com.zaltenex.newclass.mall.goodsdetail.presenter.ITeacherConsultPresenter;
import com.zaltenex.newclass.mall.goodsdetail.presenter.TeacherConsultPresenter;
import com.zaltenex.newclass.mall.goodsdetail.widget.DuplicateSpecialWindow;
import com.zaltenex.newclass.mall.goodsdetail.widget.GoodsGroupPurchaseInfoView;
import com.zaltenex.newclass.mall.goodsdetail.widget.PinTuanDuplicateSpecialPopWindow;
import com.zaltenex.newclass.mall.goodsdetail.widget.TeacherConsultDialog;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.order.activity.OrderConfirmActivity;
import com.zaltenex.newclass.order.paysuccess.EnrollSuccessActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.utils.KFHelper;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.account.util.AccountPrefs;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.PriceView;
import com.lorlanex.android.service.AppRouter;
import com.jakewharton.rxbinding.view.RxView;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Registered under the router path "/goodsCourseDetailAct"; initBelong also accepts an id query
 * parameter on such a link.
 */
@RouterUri(path = {"/goodsCourseDetailAct"})
public class GoodsDetailActivity extends BaseGoodsDetailActivity implements IGoodsDetailView, ITeacherConsultMVPView, Observer {

    // Chinese numerals zero through ten, indexed by group size when the pin-tuan button reads
    // "N人成团"; sizes of 11 or more fall back to Arabic digits.
    private static final String[] chineseNumbers = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    // Pin-tuan data from the latest goods response. A non-null value with a positive id makes the
    // pin-tuan button open the group web page instead of the buy flow, and its goods list feeds
    // the pin-tuan spec picker.
    protected GoodsPinTuanInfo pinTuanInfo;
    protected PriceView bottomRealPriceView;
    protected TextView bottomOldPriceView;
    protected TextView bottomLimitNumView;
    // Group member info from the latest response; when present, groupPurchaseView is shown, and a
    // positive limit count switches it to the success state.
    protected GoodsPintuanGroupInfo pinTuanGroupInfo;
    // Text shown by onPinTuanBuy when pinTuanInfo is null; when it is empty, nothing is shown.
    protected String pinTuanErrorTips;
    // Last network type handled by update, kept so that repeated notifications of the same type
    // are ignored.
    private NetworkInfoHelper.NetworkType lastNetworkType;
    private View buyParentView;
    private TextView buyButtonView;
    private View pinTuanParentView;
    private View pinTuanBuyView;
    private View pinTuanNormalBuyView;
    private PriceView normalPriceView;
    private PriceView pinTuanPriceView;
    private TextView normalBuyTextView;
    private TextView pinTuanBuyTextView;
    private View bottomPriceContainer;
    // Source page, seat and seat number from the intent, used in tracking events and, joined as
    // "page/seat", as the customer-service source.
    private String belongPage;
    private String belongSeat;
    private String seatNum;
    private GoodsDetailPresenter goodsDetailPresenter;
    // Multi-spec picker for normal purchases, built on first use by showShareDialog and reused
    // afterwards.
    private DuplicateSpecialWindow duplicateSpecialWindow;
    // Pin-tuan spec picker, built on first use by getShareTitle. showPinTuanPopup stores the
    // target group purchase id on it before showing, and its buy callback reads that id back.
    private PinTuanDuplicateSpecialPopWindow pinTuanDuplicateWindow;
    private TextView messageCountView;
    /**
     * 拼团信息view
     */
    private GoodsGroupPurchaseInfoView groupPurchaseView;
    private View wechatConsultView;
    private ITeacherConsultPresenter teacherConsultPresenter;
    // Teacher returned by the consult presenter; while null, the consult button falls back to
    // customer service and the WeChat consult entry stays hidden.
    private ConsultTeacher consultTeacher;
    // Unread customer-service badge: a count of zero hides it; otherwise the count is shown capped
    // at 99, so 150 unread messages show "99".
    private UnreadCountChangeListener unreadCountListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int i) {
            if (i == 0) {
                messageCountView.setVisibility(View.GONE);
            } else {
                messageCountView.setVisibility(View.VISIBLE);
                if (i > 99) {
                    i = 99;
                }
                messageCountView.setText(String.valueOf(i));
            }
        }
    };

    // True while a countdown banner (pin-tuan or limited-time) is on; showBottomBar reads it to
    // decide whether activityView comes back after hideBottomBar hid it.
    private boolean discountActive = false;

    // Starts the page with a source page and seat for tracking; FLAG_ACTIVITY_NEW_TASK lets a
    // non-activity context start it.
    public static void startWithBelongPage(Context context, int goodsId, String name, String seat) {
        Intent intent = createIntent(context, goodsId);
        intent.putExtra("extra_belong_page", name);
        intent.putExtra("extra_belong_seat", seat);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Same as startWithBelongPage, plus a seat number that initBelong reads back and onExtraInit
    // reports.
    public static void startWithSeat(Context context, int goodsId, String name, String seat, String seatNum) {
        Intent intent = createIntent(context, goodsId);
        intent.putExtra("extra_belong_page", name);
        intent.putExtra("extra_belong_seat", seat);
        intent.putExtra("extra_seat_num", seatNum);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 创建基础页面跳转的intent，拥有基类中的基础参数
     */
    public static Intent createIntent(Context context, int groupId) {
        // The id goes under "extra_group_id", the key initBelong reads when the intent carries no
        // link id.
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("extra_group_id", groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initBelong must run first because reloadData requests goodsId, and the bottom bar is
        // inflated before the request so that the result callbacks find its views.
        initBelong();
        prepareViews();
        initBottomLayout();
        goodsDetailPresenter = new GoodsDetailPresenter(this);
        reloadData();
        // Receives purchase and refresh events in onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Passing true adds the unread-count listener; onDestroy passes false with the same
        // listener to remove it.
        Unicorn.addUnreadCountChangeListener(unreadCountListener, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (groupPurchaseView != null) {
            groupPurchaseView.onDestory();
        }
        EventBus.getDefault().unregister(this);
        Unicorn.addUnreadCountChangeListener(unreadCountListener, false);
        // The consult presenter exists only once the delayed initConsultPresenter has run, so it
        // can still be null if the page closes within a second.
        if (teacherConsultPresenter != null) {
            teacherConsultPresenter.onDetach();
        }
    }


    private void initBottomLayout() {
        // Inflated into the base class's bottomContentLayout; every findViewById lookup below
        // depends on this layout being attached first.
        LayoutInflater.from(this).inflate(R.layout.goods_detail_bottom_layout, bottomContentLayout);
        messageCountView = (TextView) findViewById(R.id.tv_message_count);
        buyButtonView = (TextView) findViewById(R.id.category_course_detail_buy_view);
        buyParentView = findViewById(R.id.parent_view_buy);
        pinTuanParentView = findViewById(R.id.parent_view_pin_tuan);
        pinTuanBuyView = findViewById(R.id.parent_view_pin_tuan_buy);
        pinTuanNormalBuyView = findViewById(R.id.parent_view_pin_tuan_normal_buy);
        normalPriceView = (PriceView) findViewById(R.id.price_view_normal);
        pinTuanPriceView = (PriceView) findViewById(R.id.price_view_pin_tuan);
        normalBuyTextView = (TextView) findViewById(R.id.text_buy_normal);
        pinTuanBuyTextView = (TextView) findViewById(R.id.text_buy_pin_tuan);
        bottomPriceContainer = findViewById(R.id.bottom_price_view);
        bottomRealPriceView = (PriceView) findViewById(R.id.bottom_course_detail_real_price);
        bottomOldPriceView = (TextView) findViewById(R.id.bottom_course_detail_old_price);
        bottomLimitNumView = (TextView) findViewById(R.id.bottom_course_detail_limit_num);
        // The buy, pin-tuan and pin-tuan normal buttons all go through onClick, which dispatches
        // by view id.
        buyButtonView.setOnClickListener(this);
        pinTuanBuyView.setOnClickListener(this);
        pinTuanNormalBuyView.setOnClickListener(this);
        final View consultView = findViewById(R.id.tv_consult);
        // throttleFirst drops further taps for one second after a tap, so rapid taps open a single
        // dialog or chat. Nothing happens until goodsDetail has loaded.
        RxView.clicks(consultView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (goodsDetail != null) {
                            if (consultTeacher != null) {
                                // 如果有拉取到教师信息，直接弹出教师咨询弹窗
                                showConsultDialog(consultTeacher);
                            } else {
                                EventTracker.trackConsultCourse(GoodsDetailActivity.this, "详情页", "课程咨询",
                                        goodsDetail.id, goodsDetail.name);
                                // Product card sent into the customer-service chat: title, a share
                                // URL built from goodsId, picture, the current price text as note,
                                // and set to always be sent.
                                final ProductDetail detail = new ProductDetail.Builder()
                                        .setTitle(goodsDetail.name)
                                        .setUrl(getResources().getString(R.string.category_share_url, goodsId))
                                        .setPicture(goodsDetail.goodsPic)
                                        .setDesc("")
                                        .setNote(getPriceText())
                                        .setActionText("发给客服")
                                        .setAlwaysSend(true)
                                        .build();
                                KFHelper.openCustomerService(consultView, GoodsDetailActivity.this, belongPage + "/" + belongSeat,
                                        goodsDetail.name, detail, goodsDetail.secondCategory);
                            }
                        }
                    }
                });
        groupPurchaseView = (GoodsGroupPurchaseInfoView) findViewById(R.id.group_purchase_view);
        groupPurchaseView.setViewEventListener(new GoodsGroupPurchaseInfoView.ViewEventListener() {
            @Override
            public void onClickAddPurchase(GroupPurchaseInfo groupPurchaseInfo) {
                if (pinTuanDuplicateWindow == null) {
                    pinTuanDuplicateWindow = getShareTitle();
                }
                pinTuanDuplicateWindow.addOnDuplicateSpecialImplListener(new DuplicateSpecialWindow.OnDuplicateSpecialImplListener() {
                    @Override
                    public void onPopupWindowShow() {
                        if (groupPurchaseView != null) {
                            groupPurchaseView.pause();
                        }
                    }

                    @Override
                    public void onPopupWindowDissmiss() {
                        if (groupPurchaseView != null) {
                            groupPurchaseView.resume();
                        }
                        if (pinTuanDuplicateWindow != null) {
                            pinTuanDuplicateWindow.removeOnDuplicateSpecialImplListener(this);
                        }
                    }

                    @Override
                    public void onBuyViewClick(List<GoodsInfo> goodsList) {
                        //do nothing
                    }
                });
                onPinTuanBuy(groupPurchaseInfo != null ? groupPurchaseInfo.getId() : 0);
            }

            @Override
            public void onClickNewPurchase(GroupPurchaseInfo groupPurchaseInfo) {
                // Starting a new group always passes 0 as the group purchase id.
                onPinTuanBuy(0);
            }
        });
        wechatConsultView = findViewById(R.id.wechat_consult);
        // The WeChat consult text reaches onClick, which opens the teacher dialog only once a
        // teacher is loaded.
        findViewById(R.id.text_wechat_consult).setOnClickListener(this);
    }

    @Override
    protected void updateSubtitle() {
        // A limit of 0 means no cap, so the enrolled total is shown in grey. Integer addition runs
        // before string concatenation, so buyerCount 3 and boughtCount 5 show "8人已报名".
        if (goodsDetail.limit == 0) {
            bottomLimitNumView.setText(goodsDetail.buyerCount + goodsDetail.boughtCount + "人已报名");
            bottomLimitNumView.setVisibility(View.VISIBLE);
            bottomLimitNumView.setTextColor(0xFF9598A2);
        } else {
            // Remaining places in red. For example, a limit of 50 minus 10 buyers minus 5 bought
            // gives "仅剩35个名额"; zero or fewer hides the line.
            final int limitNum = goodsDetail.limit - goodsDetail.buyerCount - goodsDetail.boughtCount;
            if (limitNum > 0) {
                bottomLimitNumView.setVisibility(View.VISIBLE);
                bottomLimitNumView.setText("仅剩" + limitNum + "个名额");
                bottomLimitNumView.setTextColor(0xFFE06165);
            } else {
                bottomLimitNumView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void updateLabels() {
        // The strike-through flag is added to this view's paint flags on every call.
        bottomOldPriceView.setPaintFlags(bottomOldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        final int primaryColorId = R.color.primary_orange;
        String minPriceStr, maxPriceStr, minSalePriceStr, maxSalePriceStr;
        // Free goods hide the struck-through original price and show the free label instead.
        if (goodsDetail.isFree()) {
            bottomOldPriceView.setVisibility(View.INVISIBLE);
            bottomRealPriceView.setPriceColor(getResources().getColor(primaryColorId));
            bottomRealPriceView.setFreePrice();
        } else {
            minPriceStr = NetSpeedFormatter.formatPrice(goodsDetail.getMinPrice());
            maxPriceStr = NetSpeedFormatter.formatPrice(goodsDetail.getMaxPrice());
            float minSalePrice, maxSalePrice;
            // The original price is shown struck through only during a pin-tuan activity or a
            // discount, and a min–max range gets the "起" (from) suffix.
            if (goodsDetail.isPinTuanActivity() || goodsDetail.isShowDisCountInfo()) {
                bottomOldPriceView.setVisibility(View.VISIBLE);
                if (goodsDetail.getMinPrice() == goodsDetail.getMaxPrice()) {
                    bottomOldPriceView.setText("¥" + minPriceStr);
                } else {
                    bottomOldPriceView.setText("¥" + minPriceStr + "起");
                }
                bottomRealPriceView.setPriceColor(getResources().getColor(primaryColorId));
                // Pin-tuan activity prices take precedence over discount sale prices.
                if (goodsDetail.isPinTuanActivity()) {
                    minSalePrice = goodsDetail.getActivityMinPrice();
                    maxSalePrice = goodsDetail.getActivityMaxPrice();
                } else {
                    minSalePrice = goodsDetail.getMinSalePrice();
                    maxSalePrice = goodsDetail.getMaxSalePrice();
                }
            } else {
                bottomOldPriceView.setVisibility(View.INVISIBLE);
                bottomRealPriceView.setPriceColor(getResources().getColor(primaryColorId));
                minSalePrice = goodsDetail.getMinSalePrice();
                maxSalePrice = goodsDetail.getMaxSalePrice();
            }
            minSalePriceStr = NetSpeedFormatter.formatPrice(minSalePrice);
            maxSalePriceStr = NetSpeedFormatter.formatPrice(maxSalePrice);
            // Whether the range suffix is added depends on the regular sale min and max, whichever
            // prices were chosen above. The span draws the last character, "起", at 12 dp.
            if (goodsDetail.getMinSalePrice() == goodsDetail.getMaxSalePrice()) {
                bottomRealPriceView.setPrice(minSalePriceStr);
            } else {
                String priceStr = minSalePriceStr + "起";
                SpannableString spannableString = new SpannableString(priceStr);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                bottomRealPriceView.setPrice(spannableString);
            }
        }
    }

    @Override
    protected void reloadData() {
        // Content stays hidden until the detail arrives. The consult presenter is created one
        // second later, and only once because of its null check.
        contentLayout.setVisibility(View.INVISIBLE);
        goodsDetailPresenter.getGoodGroupDetail(goodsId);
        contentLayout.postDelayed(() -> {
            delayInitPresenter();
        }, 1000);
    }

    private void delayInitPresenter() {
        initConsultPresenter();
    }

    @Override
    protected void refreshBottomBar() {
        // The bottom bar is rebuilt entirely by bindViewListeners.
        bindViewListeners();
    }

    @Override
    protected void updateHeader(boolean pull) {
        super.updateHeader(pull);
        // After the base header is drawn, bindServiceText chooses which countdown banner to show.
        bindServiceText();
    }

    /**
     * 根据购买状态和拼团活动刷新底部购买栏
     */
    private void bindViewListeners() {
        //已拥有课程
        if (goodsDetail.boughtStatus == 1) {
            // Owned course: the single button becomes "start learning", which getShareText handles
            // by opening the course tab.
            buyParentView.setVisibility(View.VISIBLE);
            pinTuanParentView.setVisibility(View.GONE);
            bottomPriceContainer.setVisibility(View.VISIBLE);
            buyButtonView.setBackgroundResource(R.drawable.goods_detail_bottom_bg_buy);
            buyButtonView.setText(getString(R.string.enroll_start_learn_text));

            // A positive limit count from the group info switches the group view to its success
            // state.
            if (pinTuanGroupInfo != null && pinTuanGroupInfo.getLimitCount() > 0) {
                showPinTuanSuccess(pinTuanGroupInfo.getLimitCount());
            }
            return;
        }
        //拼团活动
        if (goodsDetail.getGoodsActivity() != null && goodsDetail.getGoodsActivity().getInfo() != null) {
            // A pin-tuan activity with info swaps the single button for a pair (normal price and
            // group price) and hides the bottom price line.
            buyParentView.setVisibility(View.GONE);
            pinTuanParentView.setVisibility(View.VISIBLE);
            bottomPriceContainer.setVisibility(View.GONE);
            String activityMinPriceStr = NetSpeedFormatter.formatPrice(goodsDetail.getActivityMinPrice());
            String maxPriceStr = NetSpeedFormatter.formatPrice(goodsDetail.getActivityMaxPrice());
            String minPriceStr = NetSpeedFormatter.formatPrice(goodsDetail.getMinPrice());
            String maxPrice = NetSpeedFormatter.formatPrice(goodsDetail.getMaxPrice());


            if (goodsDetail.getMinPrice() == goodsDetail.getMaxPrice()) {
                normalPriceView.setPrice(minPriceStr);
                if (pinTuanGroupInfo != null && pinTuanGroupInfo.getLimitCount() > 0) {
                    showPinTuanSuccess(pinTuanGroupInfo.getLimitCount());
                }
            } else {
                final String priceStr = minPriceStr + "起";
                SpannableString spannableString = new SpannableString(priceStr);
                // The "起" suffix is shrunk to 9 dp here, smaller than the 12 dp used in
                // updateLabels.
                spannableString.setSpan(new AbsoluteSizeSpan(9, true), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                normalPriceView.setPrice(spannableString);
            }

            // A positive pinTuanInfo id turns the group button into a link to the group details,
            // with no price shown.
            boolean hasPinTuan = pinTuanInfo != null && pinTuanInfo.getId() > 0;
            int pinTuanNum = goodsDetail.getGoodsActivity().getInfo().getPintuanNum();
            if (hasPinTuan) {
                pinTuanBuyTextView.setText("查看拼团详情");
                pinTuanPriceView.setVisibility(View.GONE);
            } else {
                pinTuanPriceView.setVisibility(View.VISIBLE);
                // Group sizes 0 to 10 use Chinese numerals: 3 gives "三人成团", while 12 gives
                // "12人成团".
                if (pinTuanNum < chineseNumbers.length) {
                    pinTuanBuyTextView.setText(chineseNumbers[pinTuanNum] + "人成团");
                } else {
                    pinTuanBuyTextView.setText(pinTuanNum + "人成团");
                }

                if (goodsDetail.getActivityMinPrice() == goodsDetail.getActivityMaxPrice()) {
                    pinTuanPriceView.setPrice(activityMinPriceStr);
                } else {
                    final String priceStr = activityMinPriceStr + "起";
                    SpannableString spannableString = new SpannableString(priceStr);
                    spannableString.setSpan(new AbsoluteSizeSpan(9, true), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    pinTuanPriceView.setPrice(spannableString);
                }
            }
            // Sold out overrides the texts and backgrounds just set, whites out both prices, hides
            // the banner and cancels the countdown so it cannot show the banner again.
            if (initMediaViews()) {
                pinTuanBuyTextView.setText(getString(R.string.category_course_sell_out_text));
                normalBuyTextView.setText(getString(R.string.category_course_sell_out_text));
                pinTuanNormalBuyView.setBackgroundResource(R.drawable.goods_detail_pintuan_normal_bg_sale_out);
                pinTuanBuyView.setBackgroundResource(R.drawable.goods_detail_pintuan_bg_sale_out);
                normalPriceView.setPriceColor(getResources().getColor(R.color.white));
                pinTuanPriceView.setPriceColor(getResources().getColor(R.color.white));
                activityView.setVisibility(View.GONE);
                discountActive = false;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
            // Group member info is shown after the button state is settled; the group size passed
            // is the activity's group size.
            updatePinTuanGroupView(hasPinTuan, pinTuanNum);
        } else {
            buyParentView.setVisibility(View.VISIBLE);
            bottomPriceContainer.setVisibility(View.VISIBLE);
            pinTuanParentView.setVisibility(View.GONE);

            // Sold out takes precedence over free; a paid course that is still available keeps
            // whatever button text it already has.
            if (initMediaViews()) {
                buyButtonView.setText(getString(R.string.category_course_sell_out_text));
                buyButtonView.setBackgroundResource(R.drawable.goods_detail_bottom_bg_sale_out);
            } else if (goodsDetail.originPrice == 0) {
                buyButtonView.setText(getString(R.string.category_course_free_receive_text));
                buyButtonView.setBackgroundResource(R.drawable.goods_detail_bottom_bg_buy);
            }
        }
    }

    private void showPinTuanSuccess(int number) {
        if (groupPurchaseView != null) {
            groupPurchaseView.setVisibility(View.VISIBLE);
            groupPurchaseView.setPinTuanSuccess(number);
        }
    }

    /**
     * 绑定活动倒计时：有拼团活动时展示拼团活动，否则展示限时优惠活动。
     */
    private void bindServiceText() {
        // A pin-tuan activity takes precedence over a limited-time discount; with neither, the
        // banner is hidden and discountActive is cleared.
        if (goodsDetail.getGoodsActivity() != null) {
            bindCouponText();
        } else if (goodsDetail.isShowDisCountInfo()) {
            bindGiftText();
        } else {
            activityView.setVisibility(View.GONE);
            discountActive = false;
        }
    }

    /**
     * 更新拼团组成员信息示图
     *
     * @param hasPinTuan   是否已有拼团信息
     * @param pinTuanTotal 满成团人数
     */
    private void updatePinTuanGroupView(boolean hasPinTuan, int pinTuanTotal) {
        // Shown only when group member info exists; otherwise the view keeps its current
        // visibility.
        if (pinTuanGroupInfo != null && groupPurchaseView != null) {
            groupPurchaseView.setVisibility(View.VISIBLE);
            groupPurchaseView.setPinTuanGroupData(pinTuanGroupInfo, hasPinTuan, pinTuanTotal);
        }
    }

    /**
     * 绑定降价模块
     */
    private void bindGiftText() {
        // Remaining time is activityEndTime minus now, in milliseconds. Any previous timer is
        // cancelled first so that only one timer updates the banner.
        long nowTime = System.currentTimeMillis();
        activityView.setVisibility(View.VISIBLE);
        discountActive = true;
        activityView.setGoodsActivityTips("限时优惠活动");
        lastTimestamp = goodsDetail.activityEndTime - nowTime;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks once a second. Android's CountDownTimer calls onFinish at once when started with
        // zero or less, so a discount that has already ended clears the banner immediately.
        countDownTimer = new CountDownTimer(lastTimestamp, 1000) {
            @Override
            public void onTick(long l) {
                // Splits the remaining milliseconds into days, hours, minutes and seconds:
                // 93,784,000 ms is 93,784 s, giving 4 seconds, then 1,563 minutes, so 3 minutes,
                // then 26 hours, so 2 hours and 1 day.
                int ms = (int) ((l / 1000) % 60);
                long temp = (l / 1000) / 60;
                int min = (int) (temp % 60);
                temp = temp / 60;
                int hours = (int) (temp % 24);
                int day = (int) (temp / 24);
                lastTimestamp -= 1000;
                activityView.setDiscountLeastTimeView(day, hours, min, ms);
            }

            @Override
            public void onFinish() {
                // When the discount ends, the banner goes away and updateLabels redraws the prices
                // without it.
                activityView.setVisibility(View.GONE);
                discountActive = false;
                updateLabels();
            }
        };
        countDownTimer.start();
    }

    /**
     * 绑定拼团活动倒计时
     */
    private void bindCouponText() {
        long nowTime = System.currentTimeMillis();
        activityView.setVisibility(View.VISIBLE);
        discountActive = true;
        activityView.setGoodsActivityTips(goodsDetail.getGoodsActivity().getInfo().getPintuanNum() + "人拼团活动");
        // Same countdown scheme as bindGiftText, but ending at the pin-tuan activity's end time
        // and tracked in endTimestamp.
        endTimestamp = goodsDetail.getGoodsActivity().getInfo().getEndTime() - nowTime;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(endTimestamp, 1000) {
            @Override
            public void onTick(long l) {
                int ms = (int) ((l / 1000) % 60);
                long temp = (l / 1000) / 60;
                int min = (int) (temp % 60);
                temp = temp / 60;
                int hours = (int) (temp % 24);
                int day = (int) (temp / 24);
                endTimestamp -= 1000;
                activityView.setDiscountLeastTimeView(day, hours, min, ms);
            }

            @Override
            public void onFinish() {
                // When the pin-tuan ends and a limited-time discount is also set, that discount's
                // countdown takes over; otherwise the banner is cleared and prices are redrawn.
                if (goodsDetail.isShowDisCountInfo()) {
                    bindGiftText();
                } else {
                    activityView.setVisibility(View.GONE);
                    discountActive = false;
                    updateLabels();
                }
            }
        };
        countDownTimer.start();
    }


    private boolean initMediaViews() {
        // True only when goodsDetail is loaded and sold out; a null detail counts as not sold out.
        boolean isShow = false;
        if (goodsDetail != null) {
            if (goodsDetail.isSellOut()) {
                isShow = true;
            }
        }
        return isShow;
    }

    @Override
    public void onGetGoodsInfoSuccess(GoodsDetailInfoModel model) {
        // The pin-tuan fields and model are stored before bindGoodsDetail, so the redraw methods
        // here read this response's data; onExtraInit then sends the page-view event.
        pinTuanInfo = model.mGoodsPintuanInfo;
        pinTuanGroupInfo = model.mGoodsPintuanGroupInfo;
        pinTuanErrorTips = model.pinTuanGoodsListErrorTips;
        goodsDetail = model.goodsDetail;
        multiSpecList = model.courseChildGoods;
        goodsAreas = model.goodsAreaList;
        bindGoodsDetail(model);
        onExtraInit();
    }

    @Override
    public void onGetGoodsInfoFailed() {
        // Shows the base class's load-error view; the content stays hidden as set by reloadData.
        dataErrorView.showLoadError();
    }

    @Override
    public void createFreeGoodsSuccess() {
        // Free claim succeeded: show the enroll-success screen and close this page.
        ToastUtils.show(getApplicationContext(), "课程领取成功！");
        EnrollSuccessActivity.start(this);
        finish();
    }

    @Override
    public void onAddToCartSuccess(String orderNo) {
        // Normal purchase: the order confirmation opens with the new order number.
        OrderConfirmActivity.start(this, goodsId, orderNo);
    }

    @Override
    public void onAddToCartSuccess(String orderNo, int pinTuanId, long groupPurchaseId) {
        // Group purchase: the confirmation carries the pin-tuan id and the group purchase id to
        // join, which is 0 for a new group.
        OrderConfirmActivity.startPintuan(this, goodsId, orderNo, pinTuanId, true, groupPurchaseId);
    }

    @Override
    public void onAddToCartFailure(Throwable e) {
        LogUtils.error(this, e);
        ToastUtils.show(this, e.getMessage());
    }

    @Override
    public void createFreeGoodsFailure(FreeGoodsOrderBeanRes freeGoodsOrderBeanRes) {
        // A null response still shows the failure toast, just without extra tips.
        String tips = freeGoodsOrderBeanRes == null ? "" : freeGoodsOrderBeanRes.mStatus.tips;
        ToastUtils.show(getApplicationContext(), "课程领取失败！" + tips);
    }

    /**
     * 将商品添加到购物车
     */
    private void addToCartOrFree(String goodsIds) {
        // Only goods with original price 0 and realNum 0 take the free-order path; goods priced 0
        // with a nonzero realNum go through the cart, though they are tracked as a free click.
        if (goodsDetail.getOriginPrice() == 0 && goodsDetail.realNum == 0) {
            EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickFree");
            //免费商品
            goodsDetailPresenter.createFreeOrder(goodsIds, goodsId);
        } else {
            if (goodsDetail.getOriginPrice() == 0) {
                EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickFree");
            } else {
                EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickBuy");
            }
            goodsDetailPresenter.addToCart(UserUtils.getToken(), goodsIds);
        }
    }

    /**
     * 弹出多规格商品选择窗口
     */
    private void showShareDialog() {
        // The picker is built once and reused; each call shows it again with the current spec list
        // and areas.
        if (duplicateSpecialWindow == null) {
            View rootView = findViewById(R.id.root_view);
            duplicateSpecialWindow = new DuplicateSpecialWindow(this, getApplicationContext(), rootView, new DuplicateSpecialWindow.OnDuplicateSpecialImplListener() {
                @Override
                public void onPopupWindowShow() {
                    setWindowAlpha(0.5f);
                }

                @Override
                public void onPopupWindowDissmiss() {
                    setWindowAlpha(1.0f);
                }

                @Override
                public void onBuyViewClick(List<GoodsInfo> goodsList) {

                    // An empty selection only shows a toast and buys nothing.
                    if (goodsList.isEmpty()) {
                        ToastUtils.show(getApplicationContext(), "必须选择一个商品！");
                        return;
                    }
                    List<Integer> goodsIds = new ArrayList<>(goodsList.size());
                    List<String> goodsNames = new ArrayList<>(goodsList.size());
                    List<String> goodsAliases = new ArrayList<>(goodsList.size());
                    StringBuilder mIds = new StringBuilder();
                    float originSumPrice = 0.0f;
                    float salePriceSum = 0.0f;

                    // Each selected goods is matched against multiSpecList by id, and the first
                    // match adds its id, name, alias and both prices. For example, ids 11 and 12
                    // build "11,12,", and the trailing comma is then removed to give "11,12".
                    for (GoodsInfo good : goodsList) {
                        for (GoodsGroupMultiSpecificationBean bean : multiSpecList) {
                            if (bean.id == good.getGoodsId()) {
                                mIds.append(bean.id);
                                mIds.append(",");
                                goodsIds.add(bean.id);
                                goodsNames.add(bean.name);
                                goodsAliases.add(bean.alias);

                                //所有选中商品原价总和
                                originSumPrice += bean.price;

                                //所有选中商品售价总和
                                salePriceSum += bean.salePrice;
                                break;
                            }
                        }
                    }
                    mIds.deleteCharAt(mIds.length() - 1);
                    // The remaining limited-time text from registerShareReceiver goes into the buy
                    // event, and is null when no discount is running.
                    String secondCategoryName = PrivateSchoolTaskUtil.getCategoryName(goodsDetail.secondCategory);
                    String shareTitle = registerShareReceiver();
                    EventTracker.trackBuyNow(getApplicationContext(), goodsDetail.id, goodsDetail.name, goodsDetail.secondCategory, secondCategoryName,
                            originSumPrice, salePriceSum, goodsDetail.getTeacherIds(), goodsDetail.getTeacherNames(),
                            totalEvaluateCount, UserUtils.isLogin(), goodsIds, goodsNames, goodsAliases, giftCount,
                            goodsDetail.boughtCount, goodsDetail.limit, shareTitle);
                    addToCartOrFree(mIds.toString());
                }
            });
        }
        duplicateSpecialWindow.showPopWindowWithCommonData(multiSpecList, goodsDetail.name, goodsAreas);
    }

    private void showPinTuanPopup(long groupPurchaseId) {
        // Stores the group purchase id on the shared pin-tuan picker before showing it, so its buy
        // callback joins that group, or starts a new one for 0.
        pinTuanDuplicateWindow = getShareTitle();
        pinTuanDuplicateWindow.setGroupPurchaseId(groupPurchaseId);
        pinTuanDuplicateWindow.showPopWindowWithCommonData(pinTuanInfo.getGoods(), goodsDetail.name, null);
    }

    private PinTuanDuplicateSpecialPopWindow getShareTitle() {
        // Builds the pin-tuan picker on the first call and returns the same instance afterwards,
        // including to onClickAddPurchase.
        if (pinTuanDuplicateWindow == null) {
            View rootView = findViewById(R.id.root_view);
            pinTuanDuplicateWindow = new PinTuanDuplicateSpecialPopWindow(this, getApplicationContext(), rootView,
                    new DuplicateSpecialWindow.OnDuplicateSpecialImplListener() {
                        @Override
                        public void onPopupWindowShow() {
                            setWindowAlpha(0.5f);
                        }

                        @Override
                        public void onPopupWindowDissmiss() {
                            setWindowAlpha(1.0f);
                        }

                        @Override
                        public void onBuyViewClick(List<GoodsInfo> goodsList) {
                            if (goodsList.isEmpty()) {
                                ToastUtils.show(getApplicationContext(), "必须选择一个商品！");
                                return;
                            }
                            StringBuilder mIds = new StringBuilder();
                            boolean isExist = false;
                            // Keeps, in selection order, only the selected ids found in
                            // pinTuanInfo's goods; isExist is reset after each item so that one
                            // match does not carry over to the next.
                            for (GoodsInfo good : goodsList) {
                                for (GoodsPinTuanChildGoods bean : pinTuanInfo.getGoods()) {
                                    if (bean.getGoodsId() == good.getGoodsId()) {
                                        isExist = true;
                                        break;
                                    }
                                }
                                if (isExist) {
                                    mIds.append(good.getGoodsId());
                                    mIds.append(",");
                                }
                                isExist = false;
                            }
                            mIds.deleteCharAt(mIds.length() - 1);
                            // The group purchase id comes from the picker, as set by
                            // showPinTuanPopup.
                            buyGroup(mIds.toString(), pinTuanDuplicateWindow.getGroupPurchaseId());
                        }
                    });
        }
        return pinTuanDuplicateWindow;
    }

    /**
     * 购买拼团课程
     *
     * @param goodsIds        goodsIds 商品ids
     * @param groupPurchaseId groupPurchaseId 拼团id
     */
    private void buyGroup(String goodsIds, long groupPurchaseId) {
        // A positive id joins that existing group; zero or less starts a new group under the
        // activity.
        if (groupPurchaseId > 0) {
            addPinTuanToCart(goodsIds, groupPurchaseId);
        } else {
            addGroupNormalToCart(goodsIds);
        }
    }

    /**
     * 将拼团商品添加到购物车，不加入已有的团
     */
    private void addGroupNormalToCart(String goodIds) {
        // The activity info id serves as the pin-tuan id, and group purchase id 0 means no
        // existing group.
        goodsDetailPresenter.addToCart(UserUtils.getToken(), goodIds, goodsId, goodsDetail.getGoodsActivity().getInfo().getId(), 0);
        EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickBuyGroup");
    }

    /**
     * 将拼团商品添加到购物车，加入指定的团
     */
    private void addPinTuanToCart(String goodsIds, long groupPurchaseId) {
        goodsDetailPresenter.addToCart(UserUtils.getToken(), goodsIds, goodsId, goodsDetail.getGoodsActivity().getInfo().getId(), groupPurchaseId);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first, and every click is reported to Sensors
        // analytics at the end.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.category_course_detail_buy_view:
            case R.id.parent_view_pin_tuan_normal_buy://加入购物车
                getShareText();
                break;
            case R.id.parent_view_pin_tuan_buy:
                // A positive pinTuanInfo id opens the group's web page; otherwise the pin-tuan buy
                // flow starts a new group.
                if (pinTuanInfo != null && pinTuanInfo.getId() > 0) {
                    //进入拼团详情页
                    String url = getString(R.string.pintuan_url, pinTuanInfo.getId());
                    BrowseActivity.startBrowse(view.getContext(), url);
                    EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickCheckGroup");
                } else {
                    //直接弹出加入购物车dailog
                    onPinTuanBuy(0);
                }
                break;
            case R.id.text_wechat_consult: {
                if (consultTeacher != null) {
                    showConsultDialog(consultTeacher);
                }
                break;
            }
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void getShareText() {
        // Two login checks. Without a stored account session, startOneKeyLogin() is called. With a stored
        // session but no logged-in user, the phone login screen opens. The purchase does not
        // continue in either case.
        if (!UserUtils.isLogin()) {
            if (!AccountPrefs.isLogged(this)) {
                startOneKeyLogin();
            } else {
                AppRouter.openPhoneLogin(getApplicationContext());
            }
            return;
        }

        // Also stops when the details have not loaded yet.
        if (goodsDetail == null) {
            return;
        }

        //已拥有课程
        if (goodsDetail.boughtStatus == 1) {
            HomeActivity.startWithCourseTab(this, true);
            finish();
            return;
        }

        //直接购买【多规格】
        if (initMediaViews()) {
            ToastUtils.show(getApplicationContext(), "当前商品已售罄！");
        } else if (multiSpecList != null && multiSpecList.size() > 1) {
            showShareDialog();
        } else if (goodsDetail.goodsList != null && goodsDetail.goodsList.size() > 0) {
            String goodsId = String.valueOf(goodsDetail.goodsList.get(0));

            //报名过期，不允许报名
            if (goodsDetail.goodsGroupContentBeanList != null &&
                    goodsDetail.goodsGroupContentBeanList.size() > 0) {
                GoodsGroupDetailBean.GoodsGroupContentBean goodsBean =
                        goodsDetail.goodsGroupContentBeanList.get(0);
                if (goodsId.equals(String.valueOf(goodsBean.goodsId)) && goodsBean.isGoodsNotEffect()) {
                    ToastUtils.show(getApplicationContext(), "商品已过期！");
                    return;
                }
            }

            String secondCategoryName = PrivateSchoolTaskUtil.getCategoryName(goodsDetail.secondCategory);
            String shareTitle = registerShareReceiver();

            List<Integer> goodsIds = new ArrayList<>(1);
            List<String> goodsNames = new ArrayList<>(1);
            goodsIds.add(goodsDetail.goodsList.get(0));
            goodsNames.add(goodsDetail.name);

            // On this direct path, the original price is sent as both the origin price and the
            // sale price.
            EventTracker.trackBuyNow(getApplicationContext(), goodsDetail.id, goodsDetail.name, goodsDetail.secondCategory, secondCategoryName,
                    goodsDetail.getOriginPrice(), goodsDetail.getOriginPrice(), goodsDetail.getTeacherIds(), goodsDetail.getTeacherNames(),
                    totalEvaluateCount, UserUtils.isLogin(), goodsIds, goodsNames, null, giftCount,
                    goodsDetail.boughtCount, goodsDetail.limit, shareTitle);
            addToCartOrFree(goodsId);
        }
    }

    private void onPinTuanBuy(long groupPurchaseId) {
        // Same login gate as getShareText.
        if (!UserUtils.isLogin()) {
            if (!AccountPrefs.isLogged(this)) {
                startOneKeyLogin();
            } else {
                AppRouter.openPhoneLogin(getApplicationContext());
            }
            return;
        }

        // Without pin-tuan data the purchase stops, showing the server's error text if there is
        // one.
        if (pinTuanInfo == null) {
            if (!TextUtils.isEmpty(pinTuanErrorTips)) {
                ToastUtils.show(this, pinTuanErrorTips);
            }
            return;
        }

        if (goodsDetail.boughtStatus == 1) {
            HomeActivity.startWithCourseTab(this, true);
            finish();
            return;
        }

        //直接购买【多规格】
        if (initMediaViews()) {
            ToastUtils.show(getApplicationContext(), "当前商品已售罄！");
        } else if (pinTuanInfo.getGoods() != null && pinTuanInfo.getGoods().size() > 1) {
            showPinTuanPopup(groupPurchaseId);
        } else if (pinTuanInfo.getGoods() != null && pinTuanInfo.getGoods().size() > 0) {
            String goodsId = String.valueOf(pinTuanInfo.getGoods().get(0).getGoodsId());
            buyGroup(goodsId, groupPurchaseId);
        }
    }

    @Override
    protected void onExtraInit() {
        super.onExtraInit();
        if (goodsDetail != null) {
            // Page-view event with the source page, seat, seat number and the goods' price ranges;
            // skipped when no detail is loaded.
            EventTracker.trackViewCourseDetail(this, belongPage, belongSeat, seatNum,
                    goodsDetail.id, goodsDetail.name, goodsDetail.secondCategory, PrivateSchoolTaskUtil.getCategoryName(goodsDetail.secondCategory),
                    goodsDetail.maxPrice, goodsDetail.minPrice, goodsDetail.getMaxSalePrice(), goodsDetail.getMinSalePrice(), goodsDetail.getTeacherIds(), goodsDetail.getTeacherNames(),
                    totalEvaluateCount, UserUtils.isLogin());
        }
    }

    @Override
    protected void onRefreshView() {
        super.onRefreshView();
    }

    private void initBelong() {
        belongPage = getIntent().getStringExtra("extra_belong_page");
        belongSeat = getIntent().getStringExtra("extra_belong_seat");
        seatNum = getIntent().getStringExtra("extra_seat_num");
        // A link (app://goods/goodsCourseDetailAct?id=...) brings the id in its URL; else the extra, or 0.
        String linkId = getIntent().getData() == null ? null : getIntent().getData().getQueryParameter("id");
        goodsId = linkId != null ? Integer.parseInt(linkId) : getIntent().getIntExtra("extra_group_id", 0);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only network type notifications count, and a type equal to the last one is ignored, so
        // the toast or notice appears once per change.
        if (o instanceof NetworkInfoHelper.NetworkType) {
            if (lastNetworkType != null && lastNetworkType
                    .equals(o)) {
                return;
            }
            lastNetworkType = (NetworkInfoHelper.NetworkType) o;
            switch (lastNetworkType) {
                case WIFI:
                    ToastUtils.show(getApplicationContext(), "现在是wifi");
                    break;
                case G3:
                // On 2G or 3G, when playing on mobile data is not allowed, the notice is shown
                // unless the current video resolves to a local file.
                case G2: {
                    if (mediaController != null) {
                        if (!CommonPreferences.getInstance().isAllowMobileNetPlay()) {
                            if (mediaController.getCurrentCourseRecordDetailBean() != null) {
                                CourseRecordDetail courseRecord = mediaController.getCurrentCourseRecordDetailBean();
                                if (mediaController.isLocalVideoUrl(courseRecord.resolveVideoUrl())) {
                                    return;
                                }
                            }

                            mediaController.showMobileNetNotice();
                        }
                    }
                    break;
                }
                // Other types change nothing beyond lastNetworkType.
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(MessageEvent messageEvent) {
        // EventBus delivers onEventMainThread on the main thread; a purchase or refresh event
        // reloads the goods detail through the presenter.
        if (messageEvent.type == MessageType.ON_BUY_GOODS || messageEvent.type == MessageType.ON_REFRESH_GOODS_DETAIL) {
            goodsDetailPresenter.refreshGoodsDetail(goodsId);
        }
    }


    @Override
    protected void hideBottomBar() {
        super.hideBottomBar();
        // The countdown banner hides along with the bottom bar.
        activityView.setVisibility(View.GONE);
    }

    @Override
    protected void showBottomBar() {
        super.showBottomBar();
        // The banner returns only while a countdown is active.
        if (discountActive) {
            activityView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 生成限时优惠剩余时间文案，活动已结束时返回 null
     */
    private String registerShareReceiver() {
        // Uses the same time split as the countdown ticks. For example, 93,784,000 ms left gives
        // "剩余1天2小时3分4秒"; zero or less left returns null.
        long endTime = goodsDetail.activityEndTime;
        long shareshareEndTimestamp = endTime - System.currentTimeMillis();
        String mShareTitle = null;
        if (shareshareEndTimestamp > 0) {
            int ms = (int) ((shareshareEndTimestamp / 1000) % 60);
            long temp = (shareshareEndTimestamp / 1000) / 60;
            int min = (int) (temp % 60);
            temp = temp / 60;
            int hours = (int) (temp % 24);
            int day = (int) (temp / 24);
            mShareTitle = "剩余" + day + "天" + hours + "小时" + min + "分" + ms + "秒";
        }
        return mShareTitle;
    }

    private void showConsultDialog(ConsultTeacher baseTeacher) {
        // A new dialog is created on each call.
        TeacherConsultDialog consultDialog = new TeacherConsultDialog(this);
        consultDialog.showDialog(baseTeacher);
    }

    private void initConsultPresenter() {
        // Created only once; it is attached to this view before the teacher data for goodsId is
        // requested, and onDestroy detaches it.
        if (teacherConsultPresenter == null) {
            teacherConsultPresenter = new TeacherConsultPresenter();
            teacherConsultPresenter.onAttach(this);
            teacherConsultPresenter.getTeacherConsultData(goodsId);
        }
    }

    @Override
    public void onGetTeacherConsultSuccess(ConsultTeacher teacher) {
        // A null teacher leaves consultTeacher and the WeChat entry as they were.
        if (teacher != null) {
            this.consultTeacher = teacher;
            // 拉取到教师信息后显示微信咨询入口
            wechatConsultView.setVisibility(View.VISIBLE);
        }
    }

    private void prepareViews() {
    }

}
