/*
 * Shows the course services attached to one purchased goods item and routes taps on them to other
 * screens. Launch arguments arrive as intent extras read in onCreate. loadData then fetches the
 * exam-service model on an IO thread and, in the same step, the refund/restudy status unless one
 * is already held, before binding both on the main thread. Binding shows a row for each service
 * the model contains. The refund/restudy rows depend on the shared refundRestudyStatusBean and
 * serviceType fields, which onClick reads again to pick a request form, a status screen or a
 * notice. A posted refund/restudy success message triggers a reload that forces a fresh status
 * fetch.
 */
package com.zaltenex.newclass.studycenter.examservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.db.entity.DBUserGoodsDao;
import com.velrono.data.models.ExamServiceModel;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.Agreement;
import com.velrono.data.server.entity.CourseServiceBean;
import com.velrono.data.server.order.entity.SignServicesEntranceInfoRes;
import com.velrono.data.server.refund.IRefundReStudyApi;
import com.velrono.data.server.refund.RefundRestudyStatusBean;
import com.velrono.data.server.refund.RequestRefundRestudyStatusRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.order.activity.ProxySignProgressActivity;
import com.zaltenex.newclass.studycenter.refund.RefundRequestActivity;
import com.zaltenex.newclass.studycenter.refund.RefundRequestReStudyStatusActivity;
import com.zaltenex.newclass.studycenter.refund.RestudyRequestActivity;
import com.zaltenex.newclass.studycenter.studyreport.StudyReportActivity;
import com.zaltenex.newclass.ui.protocol.MyProtocolActivity;
import com.zaltenex.newclass.utils.QqCardUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 课程服务页面
 */
public class ExamServiceActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Passed to the study report screen; it comes from the intent extra or, failing that, from the
     * first local database row with the same goodsId, and can stay null.
     */
    private DBUserGoods userGoods;
    /**
     * Forwarded unchanged to the study report screen; it is 0 when the extra is missing.
     */
    private int goodsType;
    private TextView examNameView;
    private TextView existDayView;
    private TextView qqNumberView;
    private View qqLayout;
    private View keeperLayout;
    private TextView expressView;
    private View expressLayout;
    private View courseAgreementLayout;
    private LoadingDataStatusView loadingStatusView;
    private View learnStudyLayout;
    private View refundRequestLayout;
    private View restudyRequestLayout;
    private TextView refundStatusView;
    private TextView restudyStatusView;
    private TextView proxySignStatusView;
    private View proxySignLayout;
    /**
     * Identifies the goods in both server requests and in every screen launched from here; it is
     * the only value kept across a state save.
     */
    private int goodsId;
    private long goodsOrderId;
    /**
     * Sent, together with goodsId, the order id and the second category id, in both server
     * requests and to the refund/restudy screens.
     */
    private int buyType;
    private int secondCategoryId;
    /**
     * Shown as the exam name header; it is read only from the intent.
     */
    private String goodsName;

    //退款重学的状态bean
    private RefundRestudyStatusBean refundRestudyStatusBean;
    //退款重学的服务类型
    private int serviceType;

    /**
     * Launches the screen without a refund/restudy status, so the first loadData fetches one; the
     * extra keys here must match those read in readIntentExtras.
     */
    public static void start(Context context, int goodsId, int secondCategoryId,
                                     String goodsName, long orderId, int buyType, DBUserGoods userGoods, int goodsType) {
        Intent intent = new Intent(context, ExamServiceActivity.class);
        intent.putExtra("extra_goods_id", goodsId);
        intent.putExtra("extra_secondcategory_id", secondCategoryId);
        intent.putExtra("extra_goods_name", goodsName);
        intent.putExtra("extra_goods_order_id", orderId);
        intent.putExtra("extra_goods_bean", userGoods);
        intent.putExtra("extra_goods_type", goodsType);
        intent.putExtra("extra_goods_buyType", buyType);
        context.startActivity(intent);
    }

    //进入页面前已经获取了退款重学的信息，无需再次获取
    public static void startWithRefundStatus(Context context, int goodsId, int secondCategoryId,
                                             String goodsName, long orderId, int buyType, DBUserGoods userGoods, int goodsType,
                                             RefundRestudyStatusBean refundRestudyStatusBean) {
        Intent intent = new Intent(context, ExamServiceActivity.class);
        intent.putExtra("extra_goods_id", goodsId);
        intent.putExtra("extra_secondcategory_id", secondCategoryId);
        intent.putExtra("extra_goods_name", goodsName);
        intent.putExtra("extra_goods_order_id", orderId);
        intent.putExtra("extra_goods_bean", userGoods);
        intent.putExtra("extra_goods_type", goodsType);
        intent.putExtra("extra_goods_buyType", buyType);
        // A non-null bean here makes the first loadData skip the status request, because doOnNext
        // fetches only when the bean is null or a refresh is forced.
        intent.putExtra("extra_refund_restudy_status_bean", refundRestudyStatusBean);
        context.startActivity(intent);
    }

    /**
     * Only goodsId is saved; the other values are read again from the launching intent when the
     * screen is recreated, and onCreate restores goodsId after reading the extras so the saved
     * value wins.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("save_goods_id", this.goodsId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_service);
        examNameView = (TextView) findViewById(R.id.exam_service_act_exam_name_view);
        existDayView = (TextView) findViewById(R.id.exam_service_act_exist_day_view);
        qqLayout = findViewById(R.id.exam_service_qq_layout);
        qqNumberView = (TextView)findViewById(R.id.exam_service_qq_number_view);
        expressLayout =  findViewById(R.id.exam_service_express_layout);
        expressView =  (TextView)findViewById(R.id.exam_service_express_view);
        courseAgreementLayout = findViewById(R.id.exam_service_course_agreement_layout);
        loadingStatusView = (LoadingDataStatusView) findViewById(R.id.exam_service_loading_status_view);
        learnStudyLayout = findViewById(R.id.exam_service_learn_study_layout);
        keeperLayout = findViewById(R.id.exam_service_keeper_layout);
        refundRequestLayout = findViewById(R.id.exam_service_refund_request_layout);
        refundStatusView = (TextView) findViewById(R.id.exam_service_refund_status_view);
        restudyRequestLayout = findViewById(R.id.exam_service_restudy_request_layout);
        restudyStatusView = (TextView) findViewById(R.id.exam_service_restudy_status_view);
        proxySignStatusView = (TextView) findViewById(R.id.exam_service_proxy_sign_status_view);
        proxySignLayout = findViewById(R.id.exam_service_proxy_sign_layout);

        // Registered here and unregistered in onDestroy, so onEvent receives refund/restudy
        // success messages only while the screen exists.
        EventBus.getDefault().register(this);
        // Must run after the views are looked up, because it sets the exam name text.
        readIntentExtras();

        if (savedInstanceState != null) {
            this.goodsId = savedInstanceState.getInt("save_goods_id");
        }

        // Fallback when the caller passed no goods bean: the database is queried by goodsId and
        // the first match is used; with no match userGoods stays null.
        if (userGoods == null) {
            List<DBUserGoods> userGoodsList = DatabaseManager.getInstance().getUserGoodsDao().
                    queryBuilder().where(DBUserGoodsDao.Properties.GoodsId.eq(goodsId)).list();
            if (userGoodsList != null && userGoodsList.size() > 0) {
                userGoods = userGoodsList.get(0);
            }
        }

        //刚进页面需要重新请求数据
        loadData(true, false);

        // The refund and restudy rows share this listener, and their branches in onClick read
        // refundRestudyStatusBean, which is filled in by loadData.
        learnStudyLayout.setOnClickListener(this);
        courseAgreementLayout.setOnClickListener(this);
        proxySignLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        keeperLayout.setOnClickListener(this);
        refundRequestLayout.setOnClickListener(this);
        restudyRequestLayout.setOnClickListener(this);
        findViewById(R.id.tv_phone_number).setOnClickListener(this);

        // Tapping the error or empty view retries with the progress dialog, without forcing a
        // status refetch.
        loadingStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                loadData(true, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Missing numeric extras default to 0, and the two serializable extras are null when absent.
     */
    private void readIntentExtras() {
        goodsName = getIntent().getStringExtra("extra_goods_name");
        this.goodsId = getIntent().getIntExtra("extra_goods_id", 0);
        secondCategoryId = getIntent().getIntExtra("extra_secondcategory_id", 0);
        goodsOrderId = getIntent().getLongExtra("extra_goods_order_id", 0);
        buyType = getIntent().getIntExtra("extra_goods_buyType", 0);
        userGoods = (DBUserGoods) getIntent().getSerializableExtra("extra_goods_bean");
        goodsType = getIntent().getIntExtra("extra_goods_type", 0);
        examNameView.setText(goodsName);
        refundRestudyStatusBean = (RefundRestudyStatusBean) getIntent().getSerializableExtra("extra_refund_restudy_status_bean");
    }

    /**
     * showDialog controls the progress dialog around the request; needRefreshRefundRestudy forces
     * the status request even when a bean is already held. Example: onCreate passes (true, false),
     * so a bean supplied by startWithRefundStatus is reused, while onEvent passes (true, true), so
     * the status is fetched again.
     */
    private void loadData(boolean showDialog, boolean needRefreshRefundRestudy) {
        IServerApi dataService = DataManager.getInstance().getServerApi();

        Subscription subscription = dataService.getExamServiceModel(goodsId, secondCategoryId,
                 goodsOrderId, buyType, UserUtils.getUserId(), UserUtils.getToken())
                .doOnNext(new Action1<ExamServiceModel>() {
                    @Override
                    public void call(ExamServiceModel examServiceModel) {
                        // Runs on the IO thread before onNext is delivered, so the status is
                        // already set when bindServiceData reads it.
                        if (refundRestudyStatusBean == null || needRefreshRefundRestudy) {
                            fetchRefundRestudyStatus(examServiceModel);
                        }
                    }

                    private void fetchRefundRestudyStatus(ExamServiceModel examServiceModel) {
                        //获取退款重学的信息
                        IRefundReStudyApi refundRestudyApi =  DataManager.getInstance().getRefundReStudyApi();
                        // A blocking call on the same IO thread. Any failure is logged and
                        // swallowed so the exam-service data still binds, keeping whatever bean
                        // was held before.
                        try {
                            RequestRefundRestudyStatusRes refundRestudyStatusRes = refundRestudyApi.getGoodsRefundRestudyStatusRes(goodsId,
                                    goodsOrderId, buyType, secondCategoryId, UserUtils.getToken());
                            // A null response leaves the previous bean in place.
                            if (refundRestudyStatusRes != null) {
                                refundRestudyStatusBean = refundRestudyStatusRes.data;
                            }
                        } catch (Exception e) {
                            Logger.e(this, e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (showDialog) {
                            ProgressDialogUtils.showProgressDialog(ExamServiceActivity.this);
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ExamServiceModel>() {
                    @Override
                    public void onNext(ExamServiceModel examServiceModel) {
                        bindServiceData(examServiceModel);
                    }

                    @Override
                    public void onCompleted() {
                        // The dialog is closed on completion or on error, whichever ends the
                        // stream.
                        if (showDialog) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(this, e);
                        if (showDialog) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                        // On failure the status view covers the content with a network error, and
                        // tapping it calls loadData again.
                        loadingStatusView.setVisibility(View.VISIBLE);
                        loadingStatusView.showNetError();
                    }

                    // A null model is ignored and the screen is left as it was. isNoService starts
                    // true and is cleared by each service row that is shown (QQ group, exam
                    // information, agreements or proxy sign-up); the exam-day line does not clear
                    // it.
                    void bindServiceData(ExamServiceModel examServiceModel) {
                        if (examServiceModel != null) {
                            loadingStatusView.setVisibility(View.GONE);
                            boolean isNoService = true;
                            CourseServiceBean course = examServiceModel.courseService;
                            List<Agreement> agreements = examServiceModel.agreements;

                            //代报名服务类型 , 区分报名表单报名和链接报名
                            SignServicesEntranceInfoRes.SignServicesEntranceInfo mSignEntranceInfo = examServiceModel.signInfo;

                            if (course != null) {
                                // A zero or negative start time hides the countdown line.
                                if (course.examStartTime > 0) {
                                    // examStartTime is in seconds (an int); time is in milliseconds.
                                    long time = course.examStartTime * 1000L;

                                    // The remaining seconds are cast to int, then divided by 3600
                                    // and by 24 with Java truncation toward zero. Example: 36
                                    // hours ahead gives 129600 s, 36 h, 1 day; 10 hours past gives
                                    // -36000 s, -10 h, 0 days, which still takes the countdown
                                    // branch, and dayTime only reaches -1 once the start is 24
                                    // hours past.
                                    int dayTime = (int) (time / 1000 -  System.currentTimeMillis() / 1000) / 3600 / 24;
                                    existDayView.setVisibility(View.VISIBLE);
                                    if (dayTime >= 0) {
                                        showExamDays(existDayView, dayTime);
                                    } else {
                                        // The line stays visible and shows "exam has ended" text
                                        // instead of a count.
                                        existDayView.setText("当前考试已结束");
                                    }
                                } else {
                                    existDayView.setVisibility(View.GONE);
                                }

                                // The number placed in this view is what onClick later reads back
                                // to open the QQ group.
                                if (!TextUtils.isEmpty(course.qq)) {
                                    qqNumberView.setText(course.qq);
                                    qqLayout.setVisibility(View.VISIBLE);
                                    isNoService = false;
                                }

                                // Only the value 1 shows the exam information row; any other value
                                // hides it.
                                if (course.examInfo == 1) {
                                    keeperLayout.setVisibility(View.VISIBLE);
                                    isNoService = false;
                                } else {
                                    keeperLayout.setVisibility(View.GONE);
                                }
                            }

                            if (agreements != null && agreements.size() > 0) {
                                courseAgreementLayout.setVisibility(View.VISIBLE);
                                isNoService = false;
                            }


                            // The proxy sign-up row is shown whenever the info exists, and its
                            // status text is only filled in for the form type.
                            if (mSignEntranceInfo != null) {
                                proxySignLayout.setVisibility(View.VISIBLE);
                                showProxySignStatus(mSignEntranceInfo);
                                isNoService = false;
                            }

                            // With no other service, a positive serviceType still fills the screen
                            // with the refund/restudy rows; otherwise the empty state is shown.
                            if (isNoService) {
                                //没有课程服务
                                if (refundRestudyStatusBean != null && refundRestudyStatusBean.serviceType > 0) {
                                    serviceType = refundRestudyStatusBean.serviceType;
                                    updateServiceView();
                                } else {
                                    loadingStatusView.setVisibility(View.VISIBLE);
                                    loadingStatusView.showEmpty("当前无相关课程服务哦~");
                                }
                            } else {
                                //有其他课程类型，不管有没有退款重学都显示
                                if (refundRestudyStatusBean != null && refundRestudyStatusBean.serviceType > 0) {
                                    serviceType = refundRestudyStatusBean.serviceType;
                                    updateServiceView();
                                }
                            }


                        }
                    }

                });
        // Added to the base activity's compositeSubscription.
        compositeSubscription.add(subscription);
    }

    /**
     * Stores the info as the row's tag for onClick, even for link-type sign-up, and only then
     * labels the status, which happens for form-type sign-up only. States 30, 25 and 60 show grey
     * success or under-review text, 40 and 70 show red failure text, and any other state leaves
     * the text unchanged.
     */
    private void showProxySignStatus(SignServicesEntranceInfoRes.SignServicesEntranceInfo mSignEntranceInfo) {
        if (mSignEntranceInfo == null) {
            return;
        }
        proxySignLayout.setTag(mSignEntranceInfo);

        // 类型不是报名表单报名类型的不展示
        if (!mSignEntranceInfo.isFormType()) {
            return;
        }

        switch (mSignEntranceInfo.getSignState()) {
            case 30:
                proxySignStatusView.setText("报名成功");
                proxySignStatusView.setTextColor(Color.parseColor("#999999"));
                break;
            case 40:
                proxySignStatusView.setText("报名失败");
                proxySignStatusView.setTextColor(Color.parseColor("#F54030"));
                break;
            case 70:
                proxySignStatusView.setText("审核失败");
                proxySignStatusView.setTextColor(Color.parseColor("#F54030"));
                break;
            case 25:
            case 60:
                proxySignStatusView.setText("审核中");
                proxySignStatusView.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    /**
     * Reads serviceType from the bean: 1 shows only the restudy row, 2 only the refund row, 3
     * both, each with its status text; 0 hides both, and other values change nothing.
     */
    private void updateServiceView() {
        switch (refundRestudyStatusBean.serviceType) {
            case 0: //无退款/重学的服务
                refundRequestLayout.setVisibility(View.GONE);
                restudyRequestLayout.setVisibility(View.GONE);
                break;
            case 1: //仅有重学服务
                refundRequestLayout.setVisibility(View.GONE);
                restudyRequestLayout.setVisibility(View.VISIBLE);
                showRestudyStatus(refundRestudyStatusBean);
                break;
                case 2: //仅有退款服务
                refundRequestLayout.setVisibility(View.VISIBLE);
                restudyRequestLayout.setVisibility(View.GONE);
                showRefundStatus(refundRestudyStatusBean);
                break;
            case 3: //同时有退款和重学服务
                refundRequestLayout.setVisibility(View.VISIBLE);
                restudyRequestLayout.setVisibility(View.VISIBLE);
                showRefundStatus(refundRestudyStatusBean);
                showRestudyStatus(refundRestudyStatusBean);
                break;
            default:
                break;
        }
    }

    /**
     * Refund codes map to under review (0), refunding (1), succeeded (2) and review failed (-1,
     * red). With no application the text is cleared, and an unlisted code leaves it unchanged.
     */
    private void showRefundStatus(RefundRestudyStatusBean statusBean) {
        if (statusBean.reFund != null && statusBean.reFund.reFundApply != null) {
            switch (refundRestudyStatusBean.reFund.reFundApply.status) {
                case 0:
                    refundStatusView.setText("审核中");
                    refundStatusView.setTextColor(Color.parseColor("#999999"));
                    break;
                case 1:
                    refundStatusView.setText("退费中");
                    refundStatusView.setTextColor(Color.parseColor("#999999"));
                    break;
                case 2:
                    refundStatusView.setText("已成功");
                    refundStatusView.setTextColor(Color.parseColor("#999999"));
                    break;
                case -1:
                    refundStatusView.setText("审核失败");
                    refundStatusView.setTextColor(Color.parseColor("#f54030"));
                    break;
            }
        } else {
            refundStatusView.setText("");
        }
    }

    /**
     * Restudy codes differ from refund codes: 0 is under review, 1 succeeded and 2 review failed,
     * shown in red.
     */
    private void showRestudyStatus(RefundRestudyStatusBean statusBean)  {
        if (statusBean.reStudy != null && statusBean.reStudy.restudyApply != null) {
            switch (refundRestudyStatusBean.reStudy.restudyApply.status) {
                case 0:
                    restudyStatusView.setText("审核中");
                    restudyStatusView.setTextColor(Color.parseColor("#999999"));
                    break;
                case 1:
                    restudyStatusView.setText("已成功");
                    restudyStatusView.setTextColor(Color.parseColor("#999999"));
                    break;
                case 2:
                    restudyStatusView.setText("审核失败");
                    restudyStatusView.setTextColor(Color.parseColor("#f54030"));
                    break;
            }
        } else {
            restudyStatusView.setText("");
        }
    }

    /**
     * Colours the day count inside the formatted string; the span assumes the string resource puts
     * the number at index 6. Example: 125 days has three digits, so characters 6 to 8 are coloured
     * (end 9 is exclusive).
     */
    private void showExamDays(TextView examDays, int days) {
        String showDays = getResources().getString(R.string.user_goods_service_exam_duration_days, days);
        examDays.setText(showDays);

        //天数从第6个字符开始
        int daysNumberBegin = 6;
        int endPos = daysNumberBegin + countDigits(days);

        SpannableStringBuilder builder = new SpannableStringBuilder(examDays.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.new_course_frg_last_exam_day_text_color));
        builder.setSpan(redSpan, daysNumberBegin, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        examDays.setText(builder);
    }

    /**
     * Counts the decimal digits of a non-negative value, with 0 counting as one digit. Example:
     * 125 becomes 12 (length 2), then 1 (length 3), then 0, so the result is 3.
     */
    private int countDigits(int value) {
        int length = 1;
        value /= 10;
        while (value > 0) {
            length ++;
            value /= 10;
        }
        return length;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_service_course_agreement_layout: {
                EventTracker.trackEvent(getApplicationContext(), "CommodityService_Agreement");
                MyProtocolActivity.startForGoods(this,
                        goodsId, 0L, 0);
            }
                break;
            case R.id.exam_service_keeper_layout: {
                EventTracker.trackEvent(getApplicationContext(), "MyLearning_CourseDetail_CourseService_clickTestInformation");
                ExamInfoSubscriptionActivity.openPage(this, secondCategoryId);
            }
                break;
            case R.id.exam_service_learn_study_layout: {
                EventTracker.trackEvent(getApplicationContext(), "CommodityService_StudyReport");
                StudyReportActivity.start(this, userGoods, goodsType);
            }
                break;
            case R.id.exam_service_proxy_sign_layout: {
                // The tag is set by showProxySignStatus during binding; until then it is null and
                // a tap only records the click.
                Object tag = proxySignLayout.getTag();
                if (tag != null && tag instanceof SignServicesEntranceInfoRes.SignServicesEntranceInfo) {
                    SignServicesEntranceInfoRes.SignServicesEntranceInfo mSignEntranceInfo = (SignServicesEntranceInfoRes.SignServicesEntranceInfo) tag;
                    // When entry is not allowed, the server-provided tip is shown as a toast
                    // instead of opening the sign-up progress screen.
                    if (mSignEntranceInfo.isCanEntrance()) {
                        ProxySignProgressActivity.start(this, goodsId, goodsOrderId, mSignEntranceInfo.isFormType());
                    } else {
                        ToastUtils.showToast(this, mSignEntranceInfo.getTipMessage());
                    }
                }
            }
                break;
            case R.id.exam_service_qq_layout: {
                EventTracker.trackEvent(getApplicationContext(), "CommodityService_QQ");
                // The number is read back from the view filled in bindServiceData; an exception
                // while opening the group card becomes an error toast.
                String qqNumber =  qqNumberView.getText().toString().trim();
                if (!TextUtils.isEmpty(qqNumber)) {
                    try {
                        QqCardUtils.openQqGroupCard(this, qqNumber);
                    } catch (Exception e) {
                          ToastUtils.showToast(this, getString(R.string.open_qq_service_error));
                    }
                }
            }
                break;
            case R.id.exam_service_refund_request_layout: {
                EventTracker.trackEvent(getApplicationContext(), "MyLearning_CourseDetail_CourseService_clickRefund");
                // serviceType 3 means both services exist, so each row first checks a flag set on
                // the other service. When reFund.restudyApplyFlag is set, the refund status screen
                // (mode 1) opens only if the refund application's status is -1 (review failed);
                // otherwise a cannot-apply toast appears.
                if (serviceType == 3) {
                    if (refundRestudyStatusBean.reFund.restudyApplyFlag) {
                        if (refundRestudyStatusBean.reFund.reFundApply != null &&
                                refundRestudyStatusBean.reFund.reFundApply.status == -1) {
                            RefundRequestReStudyStatusActivity.start(this, goodsId, goodsOrderId, buyType, secondCategoryId, refundRestudyStatusBean, 1);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "无法申请");
                        }
                    } else {
                        // With no refund application yet, other goods in the order block it with a
                        // toast, applyFlag leads to a confirmation dialog before the refund form,
                        // and otherwise the not-started notice appears; an existing application
                        // opens its status screen.
                        if (refundRestudyStatusBean.reFund.reFundApply == null) {
                            if (refundRestudyStatusBean.reFund.otherGoodsFlag) {
                                ToastUtils.showToast(getApplicationContext(), "订单中含有其他商品，暂不支持退费，请联系客服！");
                            } else if (refundRestudyStatusBean.reFund.applyFlag) {
                                new CommonDialog.Builder(this)
                                        .setTitle(R.string.tips)
                                        .setMessage(getString(R.string.only_choose_refund_notice))
                                        .setLeftButton(R.string.cancel, null)
                                        .setRightButton("确定", new CommonDialog.OnButtonClickListener() {
                                            @Override
                                            public void onClick(CommonDialog dialog, int which) {
                                                RefundRequestActivity.start(ExamServiceActivity.this, goodsId, goodsOrderId, buyType);
                                            }
                                        })
                                        .setCancelable(false)
                                        .create()
                                        .show();
                            }else {
                                showNoStartNotice();
                            }
                        } else {
                            RefundRequestReStudyStatusActivity.start(this, goodsId, goodsOrderId, buyType, secondCategoryId, refundRestudyStatusBean, 1);
                        }
                    }
                } else {
                    // Single-service case: with no application, handleRefundRequest opens the form
                    // without a confirmation dialog; an existing application opens the status
                    // screen.
                    if (refundRestudyStatusBean.reFund.reFundApply == null) {
                        handleRefundRequest();
                    } else {
                        RefundRequestReStudyStatusActivity.start(this, goodsId, goodsOrderId, buyType, secondCategoryId, refundRestudyStatusBean, 1);
                    }
                }
            }
                break;
            case R.id.exam_service_restudy_request_layout: {
                EventTracker.trackEvent(getApplicationContext(), "MyLearning_CourseDetail_CourseService_clickRelearn");
                // Mirrors the refund branch with the restudy fields and status mode 2: when
                // reStudy.refundApplyFlag is set, the status screen opens only if the restudy
                // status is 2 (review failed).
                if (serviceType == 3) {
                    if (refundRestudyStatusBean.reStudy.refundApplyFlag) {
                        if (refundRestudyStatusBean.reStudy.restudyApply != null
                                &&
                                refundRestudyStatusBean.reStudy.restudyApply.status == 2) {
                            RefundRequestReStudyStatusActivity.start(this, goodsId, goodsOrderId, buyType, secondCategoryId, refundRestudyStatusBean, 2);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "无法申请！");
                        }
                    } else {
                        if (refundRestudyStatusBean.reStudy.restudyApply == null) {
                            // limitedFlag means the restudy count limit is reached; it is checked
                            // before the confirmation dialog, so that dialog never appears in that
                            // case.
                            if (refundRestudyStatusBean.reStudy.applyFlag) {
                                if (refundRestudyStatusBean.reStudy.limitedFlag) {
                                    ToastUtils.showToast(getApplicationContext(), "已达到重学次数限制，不可申请重学！");
                                } else {
                                    new CommonDialog.Builder(this)
                                            .setTitle(R.string.tips)
                                            .setMessage(getString(R.string.only_choose_restudy_notice))
                                            .setLeftButton(R.string.cancel, null)
                                            .setRightButton("确定", new CommonDialog.OnButtonClickListener() {
                                                @Override
                                                public void onClick(CommonDialog dialog, int which) {
                                                    RestudyRequestActivity.start(ExamServiceActivity.this, goodsId, goodsOrderId, buyType, secondCategoryId);
                                                }
                                            })
                                            .setCancelable(false)
                                            .create()
                                            .show();
                                }
                            }else {
                                showNoStartNotice();
                            }
                        } else { //已经申请过了，查询进度即可
                            RefundRequestReStudyStatusActivity.start(this, goodsId, goodsOrderId, buyType, secondCategoryId, refundRestudyStatusBean, 2);
                        }
                    }
                } else {//只有重学服务
                    // Single-service case for restudy, handled by handleRestudyRequest without a
                    // confirmation dialog.
                    if (refundRestudyStatusBean.reStudy.restudyApply == null) {
                        handleRestudyRequest();
                    } else {
                        RefundRequestReStudyStatusActivity.start(this, goodsId, goodsOrderId, buyType, secondCategoryId, refundRestudyStatusBean, 2);
                    }
                }
            }
                break;
            case R.id.tv_phone_number:
                checkPermissionAndCallPhone(getString(R.string.service_number));
                break;
        }
        // Recorded after the switch, so every click on this listener is tracked, including ids
        // with no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Same order of checks as the serviceType 3 refund branch, without the confirmation dialog:
     * other goods first, then applyFlag, then the not-started notice.
     */
    private void handleRefundRequest() {
        if (refundRestudyStatusBean.reFund.otherGoodsFlag) {
            ToastUtils.showToast(getApplicationContext(), "订单中含有其他商品，暂不支持退费，请联系客服！");
        } else if (refundRestudyStatusBean.reFund.applyFlag) {
            RefundRequestActivity.start(this, goodsId, goodsOrderId, buyType);
        } else {
            showNoStartNotice();
        }
    }

    /**
     * The limit check only happens when applying is allowed; otherwise the not-started notice is
     * shown.
     */
    private void handleRestudyRequest() {
        if (refundRestudyStatusBean.reStudy.applyFlag) {
            if (refundRestudyStatusBean.reStudy.limitedFlag) {
                ToastUtils.showToast(getApplicationContext(), "已达到重学次数限制，不可申请重学！");
            } else {
                RestudyRequestActivity.start(this, goodsId, goodsOrderId, buyType, secondCategoryId);
            }
        } else {
            showNoStartNotice();
        }

    }

    /**
     * Built non-cancelable with only a confirm button, which just closes the dialog.
     */
    private void showNoStartNotice() {
        new CommonDialog.Builder(this)
                .setTitle(R.string.tips)
                .setMessage(getString(R.string.refund_restudy_no_start_notice))
                .setRightButton("确定", null)
                .setCancelable(false)
                .create()
                .show();
    }

    //重新刷新数据
    public void onEvent(MessageEvent event) {
        // Reloads with the dialog and a forced status fetch, so the rows reflect the request that
        // was just made; other message types are ignored.
        if (event.type == MessageType.ON_REQUEST_REFUND_RESTUDY_SUCCESS) {
            loadData(true, true);
        }
    }

}
