/*
 * Shows the current state of one refund or restudy application and offers one follow-up action.
 * start() packs every input into Intent extras, and onCreate reads them back before it builds the
 * timeline adapter and decides whether the status button is shown. The same request type and
 * status bean then drive onClick, which either opens a new refund or restudy request screen and
 * closes this one, jumps to the home course tab, or explains with a toast or dialog why nothing
 * can be done. Each click on a view is reported through SensorsDataAutoTrackHelper.
 */
package com.zaltenex.newclass.studycenter.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.refund.RefundRestudyStatusBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 退费/重学申请状态界面
 */
public class RefundRequestReStudyStatusActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by start() and readIntentExtras(); both sides must use these same constants. The
     * request type is 1 for refund and 2 for restudy. Any other value gets no title, no timeline
     * rows and no button action.
     */
    private static final String EXTRA_GOODS_ID = "extra_goods_id";//商品ID
    private static final String EXTRA_ORDER_ID = "extra_order_id";//订单ID
    private static final String EXTRA_BUY_TYPE = "extra_buy_type";//buy type
    private static final String EXTRA_SECONDCATEGORY_ID = "extra_secondcategory_id";//goods second category id
    private static final String EXTRA_REFUND_RESTUDY_BEAN = "extra_refund_restudy_bean";//重学/退费状态bean
    private static final String EXTRA_REQUEST_TYPE = "extra_request_type";//申请类型 1:退费，2:重学

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private RefundRestudyStatusAdapter adapter;
    private TextView statusButton;//申请状态相关的按钮

    //data
    private int goodsId;
    private long orderId;
    private RefundRestudyStatusBean statusBean;
    private int requestType;//申请类型
    private int buyType;
    private int secondCategoryId;

    /**
     * Everything the screen shows comes from these arguments and nothing is loaded here, so the
     * bean must already hold the status to display; goodsId, orderId, buyType and secondCategoryId
     * are only passed on to the follow-up request screens.
     */
    public static void start(Context context, int goodsId, long orderId, int buyType, int secondCategoryId, RefundRestudyStatusBean refundRestudyStatusBean, int requestType) {
        Intent intent = new Intent(context, RefundRequestReStudyStatusActivity.class);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_BUY_TYPE, buyType);
        intent.putExtra(EXTRA_SECONDCATEGORY_ID, secondCategoryId);
        intent.putExtra(EXTRA_REFUND_RESTUDY_BEAN, refundRestudyStatusBean);
        intent.putExtra(EXTRA_REQUEST_TYPE, requestType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refund_restudy_request_status);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.refund_status_recycler_view);
        statusButton = (TextView) findViewById(R.id.refund_status_btn_view);

        // The button is hidden or shown by the status checks below; this listener only acts when
        // it is tapped.
        statusButton.setOnClickListener(this);

        // Must run after titleBar is bound, because it sets the title, and before the adapter
        // setup below, which reads requestType and statusBean.
        readIntentExtras();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Auto-measure lets the list size itself from its rows, which matters when its layout
        // height wraps content.
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new RefundRestudyStatusAdapter(this);
        // The type must be set on the adapter because it fixes the row count: 4 rows for refund
        // and 3 for restudy.
        adapter.setRequestType(requestType);
        switch (requestType) {
            case 1://退费
                adapter.setReFundData(statusBean.reFund);
                //退费状态等于-1(审核失败) && 允许申请 展示按钮
                if (statusBean.reFund.reFundApply.status == -1 && statusBean.reFund.applyFlag) {
                    statusButton.setVisibility(View.VISIBLE);
                }
                break;
            case 2://重学
                adapter.setReStudyData(statusBean.reStudy);
                //重学状态=审核失败(2) && 允许申请
                if (statusBean.reStudy.restudyApply.status == 2 && statusBean.reStudy.applyFlag) {
                    statusButton.setVisibility(View.VISIBLE);
                }
                //重学状态=审核通过(1) 展示学习新课程按钮
                if (statusBean.reStudy.restudyApply.status == 1) {
                    statusButton.setText("学习新课程");
                    statusButton.setVisibility(View.VISIBLE);
                }
                break;
        }
        // The adapter is attached only after its type and data are set, so the first layout
        // already binds real rows.
        recyclerView.setAdapter(adapter);
    }

    private void readIntentExtras() {
        goodsId = getIntent().getIntExtra(EXTRA_GOODS_ID, 0);
        orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, 0);
        buyType = getIntent().getIntExtra(EXTRA_BUY_TYPE, 0);
        secondCategoryId = getIntent().getIntExtra(EXTRA_SECONDCATEGORY_ID, 0);
        requestType = getIntent().getIntExtra(EXTRA_REQUEST_TYPE, 0);
        // The bean travels as a Serializable extra, so its class and nested beans must stay
        // Serializable for this to work.
        statusBean = (RefundRestudyStatusBean) getIntent().getSerializableExtra(EXTRA_REFUND_RESTUDY_BEAN);

        //初始化title
        switch (requestType) {
            case 1:
                titleBar.setTitle("退费申请");
                break;
            case 2:
                titleBar.setTitle("重学申请");
                break;
        }
    }

    /**
     * Used when the server flag does not allow a new application. It has a single confirm button
     * with no callback, so confirming leads to no further action.
     */
    private void showNoStartDialog() {
        CommonDialog dialog = new CommonDialog.Builder(this).setTitle(R.string.tips)
                .setMessage(getString(R.string.refund_restudy_no_start_notice))
                .setMiddleButton("确定", null).setCancelable(false).create();
        dialog.show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the status button is handled. The tracking call at the end runs for every click
        // except the early return below, which makes that call itself.
        if (view.getId() == R.id.refund_status_btn_view) {
            switch (requestType) {
                case 1://退费
                    EventTracker.onEvent(getApplicationContext(), "CourseService_RefundFlow_clickResubmit");//课程服务-退款流程-按钮点击-重新提交
                    // A refund retry needs applyFlag. With service type 3 it is also blocked while
                    // a restudy application exists that was not rejected. Example: serviceType 3
                    // with restudy status 0 gives the toast, while restudy status 2 or no restudy
                    // application opens the request form.
                    if (statusBean.reFund.applyFlag) {
                        //服务类型为3且重学申请不是审核失败(2)时，不可重新申请退费
                        if (statusBean.serviceType == 3
                                && statusBean.reStudy.restudyApply != null
                                && statusBean.reStudy.restudyApply.status != 2) {
                            ToastUtils.show(getApplicationContext(), "已申请重学，无法再重新申请退费");
                        } else {
                            RefundRequestActivity.start(this, goodsId, orderId, buyType);
                            // Finishing here means Back from the new request screen does not
                            // return to this status screen.
                            finish();
                        }
                    } else {//不允许申请----弹框提示
                        showNoStartDialog();
                    }
                    break;
                case 2://重学
                    // Only status 1 and 2 react to the tap, which matches the only cases in which
                    // onCreate shows the button.
                    switch (statusBean.reStudy.restudyApply.status) {
                        case 1:
                            //进入我的学习
                            EventTracker.onEvent(getApplicationContext(), "CourseService_RelearnFlow_clickGotoMyLearning");//课程服务-重学流程-按钮点击-前往我的学习
                            HomeActivity.startWithCourseTab(view.getContext(), true);
                            finish();
                            break;
                        case 2:
                            EventTracker.onEvent(getApplicationContext(), "CourseService_RelearnFlow_clickResubmit");//课程服务-重学流程-按钮点击-重新提交
                            if (statusBean.reStudy.applyFlag) {
                                //判断是否是重学限制
                                if (statusBean.reStudy.limitedFlag) {
                                    ToastUtils.show(getApplicationContext(), "已达到重学次数限制，不可申请重学！");
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    // The early return skips the tracking call at the end of the
                                    // method, so it is made here to keep every click tracked.
                                    return;
                                }

                                //服务类型为3且退费申请不是审核失败(-1)时，不可重新申请重学
                                if (statusBean.serviceType == 3
                                        && statusBean.reFund.reFundApply != null
                                        && statusBean.reFund.reFundApply.status != -1) {
                                    ToastUtils.show(getApplicationContext(), "已申请退费，无法再重新申请重学");
                                } else {
                                    RestudyRequestActivity.start(this, goodsId, orderId, buyType, secondCategoryId);
                                    finish();
                                }
                            } else {
                                showNoStartDialog();
                            }
                            break;
                    }
                    break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
