/*
 * Shows read-only details of an invoice already requested for an order. onCreate binds the views,
 * reads the order id and status flag from the intent, sets the status text and requests the
 * details. On failure, the loading view turns into a retry control. A successful response fills
 * the fields, hides the company-only rows for a personal title and masks the bank account. A
 * failed status or missing data shows an empty state instead.
 */
package com.zaltenex.newclass.order.receiptdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.ReceiptDetailBean;
import com.velrono.data.server.response.ReceiptDetailBeanRes;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.OrderBaseActivity;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.service.ServiceLocator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.text.SimpleDateFormat;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 发票详情界面（用户已申请发票）
 */
public class ReceiptDetailActivity extends OrderBaseActivity {

    /**
     * Written by start() and read in readIntentExtras; both sides must use the same keys.
     */
    private static final String KEY_EXTRA_ORDER_ID = "extra_order_id";
    private static final String KEY_EXTRA_RECEIPT_STATUS = "extra_receipt_status";

    private ScrollView scrollView;//发票信息框
    private View contentLayout;//发票信息框
    private LoadingDataStatusView loadingStatusView;//加载中框
    private TextView requestStatusView;//申请发票状态
    private EditText emailEdit;
    private EditText titleTypeEdit;
    private EditText categoryTypeEdit;

    private View taxLayout;//抬头税号布局
    private EditText taxNumberEdit;//发票税号

    private EditText moneyEdit;//发票金额
    private EditText requestTimeEdit;//申请时间

    //组织地址布局
    private View unitAddressLayout;
    private EditText registerAddressEdit;

    //组织电话布局
    private View unitPhoneLayout;
    private EditText registerNumberEdit;

    //开户银行布局
    private View openBankLayout;
    private EditText openBankEdit;

    //银行账户布局
    private View bankNumberLayout;
    private EditText bankNumberEdit;


    private long orderId;
    private boolean receiptStatus;
    /**
     * Used only in fillReceiptDetail on the main thread; renders the request time as year, month
     * and day separated by dots.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * receiptStatus true selects the already-invoiced notice, and false selects the under-review
     * notice.
     */
    public static void start(Context context, long orderId, boolean receiptStatus) {
        Intent intent = new Intent(context, ReceiptDetailActivity.class);
        intent.putExtra(KEY_EXTRA_ORDER_ID, orderId);
        intent.putExtra(KEY_EXTRA_RECEIPT_STATUS, receiptStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_receipt_detail);

        scrollView = (ScrollView) findViewById(R.id.receipt_detail_scroll_view);
        contentLayout = findViewById(R.id.receipt_detail_content_layout);

        requestStatusView = (TextView) findViewById(R.id.receipt_detail_request_status_view);
        emailEdit = (EditText) findViewById(R.id.receipt_detail_email_edit_view);
        titleTypeEdit = (EditText) findViewById(R.id.receipt_detail_title_type_edit_view);
        categoryTypeEdit = (EditText) findViewById(R.id.receipt_detail_category_type_edit_view);

        //抬头税号布局
        taxLayout = findViewById(R.id.receipt_detail_tax_layout_view);
        taxNumberEdit = (EditText) findViewById(R.id.receipt_detail_tax_number_edit_view);

        moneyEdit = (EditText) findViewById(R.id.receipt_detail_money_edit_view);
        requestTimeEdit = (EditText) findViewById(R.id.receipt_detail_request_time_edit_view);

        //注册地址布局
        registerAddressEdit = (EditText) findViewById(R.id.receipt_detail_register_address_edit_view);
        //注册电话布局
        registerNumberEdit = (EditText) findViewById(R.id.receipt_detail_register_number_edit_view);
        //开户银行布局
        openBankEdit = (EditText) findViewById(R.id.receipt_detail_open_bank_edit_view);
        //银行账户布局
        bankNumberEdit = (EditText) findViewById(R.id.receipt_detail_bank_number_edit_view);
        loadingStatusView = (LoadingDataStatusView) findViewById(R.id.receipt_detail_loading_status_view);
        unitAddressLayout = findViewById(R.id.receipt_detail_unit_address_layout);
        unitPhoneLayout = findViewById(R.id.receipt_detail_unit_phone_layout);
        openBankLayout = findViewById(R.id.receipt_detail_open_bank_layout);
        bankNumberLayout = findViewById(R.id.receipt_detail_bank_number_layout);

        //读取意图数据
        readIntentExtras();

        //显示申请发票的状态
        showRequestStatus();

        //加载发票明细数据
        loadReceiptDetail();

        // The loading view is visible only after an error or an empty result, so tapping it reruns
        // the request as a retry.
        loadingStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadReceiptDetail();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void readIntentExtras() {
        // A missing order id defaults to 0, and that value is still sent to the server as is.
        orderId = getIntent().getLongExtra(KEY_EXTRA_ORDER_ID, 0);
        receiptStatus = getIntent().getBooleanExtra(KEY_EXTRA_RECEIPT_STATUS, false);
    }

    private void showRequestStatus() {
        if (receiptStatus) {
            requestStatusView.setText(getString(R.string.receipt_request_already_receipt_notice));
        } else {
            requestStatusView.setText(getString(R.string.receipt_request_verify_notice));
        }
    }

    /**
     * 加载发票详情数据
     */
    private void loadReceiptDetail() {
        IServerApi api = DataManager.getInstance().getServerApi();
        // Two subscribeOn calls split the work. The one nearer the source wins for the request, so
        // the request runs on io. The later mainThread one makes doOnSubscribe show the progress
        // dialog on the main thread.
        subscriptions.add(api.getReceiptDetailInfo(orderId, ServiceLocator.getAccountService().getHqToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(ReceiptDetailActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ReceiptDetailBeanRes>() {
                    @Override
                    public void onCompleted() {
                        // Also runs after onNext delivered an unsuccessful status, so the scroll
                        // view becomes visible for any delivered response. It is not called after
                        // onError, which dismisses the dialog itself.
                        scrollView.setVisibility(View.VISIBLE);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                        loadingStatusView.showNetError();
                        loadingStatusView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(ReceiptDetailBeanRes receiptDetailBeanRes) {
                        // Hides the error view left from an earlier failed attempt before the new
                        // response is shown.
                        loadingStatusView.setVisibility(View.GONE);
                        handleReceiptResponse(receiptDetailBeanRes);
                    }

                    private void handleReceiptResponse(ReceiptDetailBeanRes res) {
                        // An unsuccessful status toasts the server's message and shows the empty
                        // state, with no fields filled.
                        if (res.isSuccessful()) {
                            fillReceiptDetail(res.data);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), res.mStatus.msg);
                            loadingStatusView.showEmpty("当前没有查询到相关发票");
                            loadingStatusView.setVisibility(View.VISIBLE);
                        }
                    }
                })
        );
    }

    private void fillReceiptDetail(ReceiptDetailBean detailBean) {
        if (detailBean != null) {
            emailEdit.setText(detailBean.customerEmail);
            titleTypeEdit.setText(detailBean.customerName);
            categoryTypeEdit.setText(detailBean.invoiceContent);
            moneyEdit.setText(String.valueOf(detailBean.invoiceMoney));
            requestTimeEdit.setText(dateFormat.format(detailBean.createDate));
            // A unit title fills the tax, address, phone and bank rows. A personal title hides all
            // five company rows instead, the tax row included.
            if (detailBean.isUnitType()) {
                //发票抬头类型为组织/单位
                taxNumberEdit.setText(detailBean.customerTax);
                registerAddressEdit.setText(detailBean.customerAddress);
                registerNumberEdit.setText(detailBean.customerTel);

                // The value is expected as bank and account joined by one dash. "B-123" fills bank
                // "B" and account "123". "B-1-2" splits into three parts and "B-" into one, and in
                // both cases neither field is filled.
                if (!TextUtils.isEmpty(detailBean.customerBankNumber) && detailBean.customerBankNumber.contains("-")) {
                    String[] bankInfo = detailBean.customerBankNumber.split("-");
                    if (bankInfo.length == 2) {
                        openBankEdit.setText(bankInfo[0]);
                        String bankNum = bankInfo[1];
                        //对银行账号进行脱敏处理
                        if (!TextUtils.isEmpty(bankNum) && bankNum.length() > 12) {
                            // Keeps the characters from index 12 onward, so a 16-digit account
                            // shows the mask and then its last four digits. An account of 12
                            // digits or fewer is shown unmasked.
                            bankNum = "**** **** **** " + bankNum.substring(12);
                        }
                        bankNumberEdit.setText(bankNum);
                    }
                }
            } else {
                //发票抬头为个人隐藏公司相关项目
                taxLayout.setVisibility(View.GONE);
                unitAddressLayout.setVisibility(View.GONE);
                unitPhoneLayout.setVisibility(View.GONE);
                openBankLayout.setVisibility(View.GONE);
                bankNumberLayout.setVisibility(View.GONE);
            }
        } else {
            // A successful response with no data gets the same empty state as a failed status.
            loadingStatusView.showEmpty("当前没有查询到相关发票");
            loadingStatusView.setVisibility(View.VISIBLE);
        }
    }
}
