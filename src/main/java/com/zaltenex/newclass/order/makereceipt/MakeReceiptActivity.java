/*
 * Invoice-application screen for one paid order. onCreate reads the order id and three amounts
 * from the intent, binds the form, and starts loading the invoice-content choices. Those choices
 * arrive from the server and become radio buttons whose tags carry the dictionary ids. submit()
 * validates the form, builds a ReceiptSubmitBean and posts it off the main thread, showing a
 * progress dialog meanwhile. Both requests are added to the activity's composite subscription.
 */
package com.zaltenex.newclass.order.makereceipt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.ReceiptSubmitBean;
import com.velrono.data.server.impl.IKjApi;
import com.velrono.data.server.response.InvoiceDictTypeRes;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.OrderBaseActivity;
import com.lorlanex.android.platform.server.BaseRes;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Invoice application of one paid order: personal or company title, invoice content (from the
 * server's invoice dictionary), email, and for a company its tax number, address, phone and bank.
 */
public class MakeReceiptActivity extends OrderBaseActivity {

    /**
     * Intent extra keys shared by start() and onCreate; both must use the same strings.
     */
    private static final String EXTRA_ORDER_ID = "extra_order_id";
    private static final String EXTRA_ORDER_MONEY = "extra_order_money";
    private static final String EXTRA_INVOICE_MONEY = "extra_invoice_money";
    private static final String EXTRA_STUDY_CARD_PAYED = "extra_study_card_payed";

    private long orderId;
    private RadioGroup titleTypeGroup;
    private RadioGroup contentGroup;
    private View companyLayout;
    private EditText nameEdit;
    private EditText emailEdit;
    private EditText taxEdit;
    private EditText addressEdit;
    private EditText phoneEdit;
    private EditText bankEdit;
    private EditText bankNumberEdit;

    /**
     * Puts the order id and the order, study-card and invoice amounts into the intent. onCreate
     * reads back only those four extras.
     */
    public static void start(Context context, long orderId, double orderMoney, double payMoney,
                             double studyCardPayed, double invoiceMoney) {
        Intent intent = new Intent(context, MakeReceiptActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ORDER_MONEY, orderMoney);
        intent.putExtra(EXTRA_STUDY_CARD_PAYED, studyCardPayed);
        intent.putExtra(EXTRA_INVOICE_MONEY, invoiceMoney);
        context.startActivity(intent);
    }

    /**
     * Forwards to the six-argument start with the same values.
     */
    public static void start(Context context, long orderId, double orderMoney, double payMoney,
                             double studyCardPayed, double invoiceMoney, int from) {
        start(context, orderId, orderMoney, payMoney, studyCardPayed, invoiceMoney);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_make_receipt);
        Intent intent = getIntent();
        // A missing extra reads as 0 here, and as 0.0 for the amounts below.
        orderId = intent.getLongExtra(EXTRA_ORDER_ID, 0);
        ((TextView) findViewById(R.id.make_receipt_order_money_view)).setText(
                String.valueOf(intent.getDoubleExtra(EXTRA_ORDER_MONEY, 0)));
        ((TextView) findViewById(R.id.make_receipt_study_card_view)).setText(
                String.valueOf(intent.getDoubleExtra(EXTRA_STUDY_CARD_PAYED, 0)));
        ((TextView) findViewById(R.id.make_receipt_invoice_money_view)).setText(
                String.valueOf(intent.getDoubleExtra(EXTRA_INVOICE_MONEY, 0)));
        titleTypeGroup = findViewById(R.id.make_receipt_title_type_group);
        contentGroup = findViewById(R.id.make_receipt_content_group);
        companyLayout = findViewById(R.id.make_receipt_company_layout);
        nameEdit = findViewById(R.id.make_receipt_name_edit);
        emailEdit = findViewById(R.id.make_receipt_email_edit);
        taxEdit = findViewById(R.id.make_receipt_tax_edit);
        addressEdit = findViewById(R.id.make_receipt_address_edit);
        phoneEdit = findViewById(R.id.make_receipt_phone_edit);
        bankEdit = findViewById(R.id.make_receipt_bank_edit);
        bankNumberEdit = findViewById(R.id.make_receipt_bank_number_edit);
        // Company-only fields are shown only while the company title button is checked, and hidden
        // for any other choice.
        titleTypeGroup.setOnCheckedChangeListener((group, checkedId) ->
                companyLayout.setVisibility(isCompany() ? View.VISIBLE : View.GONE));
        findViewById(R.id.make_receipt_submit_view).setOnClickListener(v -> submit());
        // Called last, because the response handler fills contentGroup, which must already be
        // bound.
        loadInvoiceContents();
    }

    private boolean isCompany() {
        return titleTypeGroup.getCheckedRadioButtonId() == R.id.make_receipt_title_company;
    }

    private void loadInvoiceContents() {
        // The token is read on the calling thread before the callable runs on the io scheduler.
        final String token = ServiceLocator.getAccountService().getHqToken();
        // fromCallable wraps the blocking API call. subscribeOn(io) runs it off the main thread,
        // and observeOn(main) lets onNext touch views.
        getCompositeSubscription().add(Observable.fromCallable(() -> {
                    IKjApi kjApi = DataManager.getInstance().getServerApi().getKjApi();
                    return kjApi.getInvoiceDictType(token, orderId);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InvoiceDictTypeRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ToastUtils.showToast(getApplicationContext(), "发票内容加载失败");
                    }

                    @Override
                    public void onNext(InvoiceDictTypeRes res) {
                        // An unsuccessful response or a null data list leaves the current choices
                        // untouched and shows the server message.
                        if (!res.isSuccessful() || res.data == null) {
                            ToastUtils.showToast(getApplicationContext(), res.getMessage());
                            return;
                        }
                        // Clearing first keeps a second load from appending duplicate buttons.
                        contentGroup.removeAllViews();
                        List<InvoiceDictTypeRes.InvoiceDictType> types = res.data;
                        for (InvoiceDictTypeRes.InvoiceDictType type : types) {
                            RadioButton button = new RadioButton(MakeReceiptActivity.this);
                            // RadioGroup tracks its checked child by view id, so each generated
                            // button needs a unique id.
                            button.setId(View.generateViewId());
                            button.setText(type.name);
                            // The tag holds the dictionary entry's id. submit() reads it back as
                            // the bean's categoryType.
                            button.setTag(type.id);
                            contentGroup.addView(button);
                        }
                        // The first content is preselected, so an empty dictionary leaves nothing
                        // checked and submit will ask for a choice.
                        if (contentGroup.getChildCount() > 0) {
                            contentGroup.check(contentGroup.getChildAt(0).getId());
                        }
                    }
                }));
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        // With nothing checked, getCheckedRadioButtonId returns View.NO_ID and the lookup yields
        // null. That null is what the content check below catches.
        View content = contentGroup.findViewById(contentGroup.getCheckedRadioButtonId());
        // The checks run in order: title, email, content, then the tax number for company titles.
        // The first failure shows a toast and stops.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "请输入发票抬头");
            return;
        }
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(this, "请输入接收发票的邮箱");
            return;
        }
        if (content == null) {
            ToastUtils.showToast(this, "请选择发票内容");
            return;
        }
        final ReceiptSubmitBean bean = new ReceiptSubmitBean();
        // The long order id is narrowed to int for the bean field.
        bean.orderId = (int) orderId;
        bean.customerName = name;
        bean.customerEmail = email;
        bean.categoryType = (Integer) content.getTag();
        bean.setCompanyReceipt(isCompany());
        // Company titles are sent as titleType 2 and personal ones as 1, alongside the boolean set
        // just above.
        bean.titleType = isCompany() ? 2 : 1;
        // Company details are filled only for a company title. The tax number is required;
        // address, phone, bank and bank number may be empty.
        if (isCompany()) {
            bean.customerTax = taxEdit.getText().toString().trim();
            if (TextUtils.isEmpty(bean.customerTax)) {
                ToastUtils.showToast(this, "请输入纳税人识别号");
                return;
            }
            bean.customerAddress = addressEdit.getText().toString().trim();
            bean.customerTel = phoneEdit.getText().toString().trim();
            bean.customerBank = bankEdit.getText().toString().trim();
            bean.bankNumber = bankNumberEdit.getText().toString().trim();
        }
        final String token = ServiceLocator.getAccountService().getHqToken();
        // In RxJava 1 the callable runs on the first (io) subscribeOn. doOnSubscribe runs on the
        // subscribeOn that follows it (main), so the progress dialog is shown on the main thread.
        getCompositeSubscription().add(Observable.fromCallable(() ->
                        DataManager.getInstance().getServerApi().getKjApi().submitReceipt(token, bean))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> ProgressDialogUtils.showProgressDialog(MakeReceiptActivity.this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed on both the error path and the response path, so
                        // it cannot stay up after either.
                        ProgressDialogUtils.dismissProgressDialog();
                        Logger.error(this, e);
                        ToastUtils.showToast(getApplicationContext(), "发票申请提交失败，请重试");
                    }

                    @Override
                    public void onNext(BaseRes res) {
                        ProgressDialogUtils.dismissProgressDialog();
                        // Only a successful response closes the screen; a refused one keeps the
                        // form and shows the server's message.
                        if (res.isSuccessful()) {
                            ToastUtils.showToast(getApplicationContext(), "发票申请已提交");
                            finish();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), res.getMessage());
                        }
                    }
                }));
    }
}
