/*
 * Shows the progress of a proxy sign-up for one purchase, either as a three-step form (material
 * submit, audit, complete) or as a notice page in a WebView. onCreate reads the goods id, buy
 * order id and sheetType flag from the Intent, sends one detail request through
 * ProxySignPresenter, and shows the layout that sheetType picks. The success callback fills in the
 * step texts, colors and icons from the sign state, or loads the notice HTML. A null result or a
 * failure switches to the error view, and a click on that view retries the same request. onDestroy
 * stops the presenter and destroys the WebView.
 */
package com.zaltenex.newclass.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velrono.data.DataManager;
import com.velrono.data.server.order.ProxySignDetailRes;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.OrderBaseActivity;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.service.ServiceLocator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.util.List;

public class ProxySignProgressActivity extends OrderBaseActivity implements ProxySignContract.View {
    TitleBar titleBar ;

    /**
     * The three step texts come from the state map list in order: the first entry goes to
     * timeView1, the second to timeView2, the third to timeView3.
     */
    TextView timeView1;

    /**
     * <p>
     *     资料提交 图标
     * </p>
     */
    ImageView submitIcon ;

    /**
     * <p>
     *     资料提交 文字提示
     * </p>
     */
    TextView submitText ;

    /**
     * <p>
     *     资料提交 结果提示
     * </p>
     */
    TextView submitTipsText ;

    TextView timeView2;

    /**
     * Audit step: its icon, title, tips and color change with signState.
     */
    ImageView auditIcon ;

    TextView auditText ;

    TextView auditTipsText ;

    TextView timeView3 ;

    /**
     * Completion step, which only states 40 and 30 change.
     */
    ImageView completeIcon ;

    TextView completeText ;

    TextView completeTipsText ;

    /**
     * Shown when sheetType is true; it is never visible at the same time as webViewContainer or
     * statusView.
     */
    ConstraintLayout formTypeLayout ;

    WebView webView ;

    RelativeLayout webViewContainer ;

    /**
     * Error view; a click on it sends the detail request again.
     */
    LoadingDataStatusView statusView ;

    /**
     * <p>
     *     代报需要的id
     * </p>
     */
    private int goodsId ;

    /**
     * <p>
     *     用户购买记录id
     * </p>
     */
    private long buyOrderId ;

    /**
     * <p>
     *     表格类型标识
     * </p>
     */
    private boolean sheetType ;

    /**
     * Created in onCreate and stopped in onDestroy.
     */
    ProxySignPresenter presenter ;


    @Override
    public void setPresenter(ProxySignContract.Presenter presenter) {

    }

    /**
     * Both ids and sheetType travel as extras that onCreate reads back.
     */
    public static void start(Context context, int goodsId, long buyOrderId,boolean sheetType) {
        Intent intent = new Intent(context, ProxySignProgressActivity.class);
        intent.putExtra("intent_goods_id", goodsId);
        intent.putExtra("intent_buy_order_id", buyOrderId);
        intent.putExtra("sheet_type", sheetType);
        // NEW_TASK lets callers start this page from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_proxy_sign);

        titleBar = findViewById(R.id.title_bar);
        timeView1 = findViewById(R.id.tv_time1);
        submitIcon = findViewById(R.id.iv_submit);
        submitText = findViewById(R.id.tv_submit);
        submitTipsText = findViewById(R.id.tv_submit_tips);

        timeView2 = findViewById(R.id.tv_time2);
        auditIcon = findViewById(R.id.iv_audit);
        auditText = findViewById(R.id.tv_audit);
        auditTipsText = findViewById(R.id.tv_audit_tips);

        timeView3 = findViewById(R.id.tv_time3);
        completeIcon = findViewById(R.id.iv_complete);
        completeText = findViewById(R.id.tv_complete);
        completeTipsText = findViewById(R.id.tv_complete_tips);

        formTypeLayout = findViewById(R.id.form_type_layout);
        webView = findViewById(R.id.web_view);
        webViewContainer = findViewById(R.id.rl_webview_container);
        statusView = findViewById(R.id.status_view);

        Intent intent = getIntent();
        // Missing ids default to 0 and are sent as they are.
        goodsId = intent.getIntExtra("intent_goods_id", 0);
        buyOrderId = intent.getLongExtra("intent_buy_order_id", 0);
        // A missing flag defaults to true, which means the form layout.
        sheetType = intent.getBooleanExtra("sheet_type", true);
        presenter = new ProxySignPresenter(DataManager.getInstance().getProxySignApi(),this);
        // The layout is chosen right after this request is sent, before any response arrives. A
        // failure later replaces it with the error view, and a success shows it again.
        presenter.getProxySignDetail(ServiceLocator.getAccountService().getHqToken(),buyOrderId,goodsId);
        // Registered at creation, so a retry is possible from the very first error view.
        setupRetryListener();

        if (sheetType){
            showFormLayout();
        }else {
            showNoticeLayout();
        }
    }
    private void setupRetryListener() {
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                statusView.showLoading();
                presenter.getProxySignDetail(ServiceLocator.getAccountService().getHqToken(),buyOrderId,goodsId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onGetProxySignSuccess(ProxySignDetailRes.ProxySignDetailBean proxySignDetailBean) {
        // A null detail is handled the same way as a failed request.
        if (proxySignDetailBean == null){
            showLoadFailedLayout();
            return;
        }
        // showFormLayout runs again because an earlier failure may have switched to the error
        // view.
        if (sheetType) {
            showFormLayout();
            int signState = proxySignDetailBean.getSignState();
            String signStateTips = proxySignDetailBean.getSignStateTips();
            List<String> stateMapList = proxySignDetailBean.getStateMapList();

            // Only the first three entries are used: later entries are skipped, and an empty entry
            // keeps that step's current text. A list of two entries fills only timeView1 and
            // timeView2.
            if (stateMapList != null && stateMapList.size() > 0){
                for (int i = 0; i < stateMapList.size(); i++){
                    if (i == 0){
                        String stateText = stateMapList.get(i);
                        if (!TextUtils.isEmpty(stateText)){
                            timeView1.setText(stateText);
                        }
                    }else if (i == 1){
                        String stateText = stateMapList.get(i);
                        if (!TextUtils.isEmpty(stateText)){
                            timeView2.setText(stateText);
                        }
                    }else if (i == 2){
                        String stateText = stateMapList.get(i);
                        if (!TextUtils.isEmpty(stateText)){
                            timeView3.setText(stateText);
                        }
                    }
                }
            }
            // 0 and 20 change only the submit tips; 25 and 60 mark submit done and audit in
            // progress; 70 marks audit failed; 40 marks audit passed and shows completion in the
            // failed color and icon; 30 marks all three steps done. Any other value leaves the
            // step views unchanged, with only the times updated.
            switch (signState) {
                case 0:
                case 20:
                    submitTipsText.setText(signStateTips);
                    break;
                case 25:
                case 60:
                    submitText.setText("资料提交成功");
                    auditTipsText.setText(signStateTips);
                    auditText.setTextColor(getResources().getColor(R.color.order_proxy_sign_progress_success_color));
                    auditIcon.setImageResource(R.mipmap.order_ic_proxy_sign_material_audit_ing);
                    break;
                case 70:
                    submitText.setText("资料提交成功");
                    auditTipsText.setText(signStateTips);
                    auditText.setText("资料审核失败");
                    auditText.setTextColor(getResources().getColor(R.color.order_proxy_sign_progress_failed_color));
                    auditIcon.setImageResource(R.mipmap.order_ic_proxy_sign_material_audit_failed);
                  break;

                case 40:
                    submitText.setText("资料提交成功");
                    auditText.setText("资料审核通过");
                    completeTipsText.setText(signStateTips);
                    auditIcon.setImageResource(R.mipmap.order_ic_proxy_sign_material_audit_ing);
                    auditText.setTextColor(getResources().getColor(R.color.order_proxy_sign_progress_success_color));
                    completeText.setTextColor(getResources().getColor(R.color.order_proxy_sign_progress_failed_color));
                    completeIcon.setImageResource(R.mipmap.order_ic_proxy_sign_complete_failed);
                    break;
                case 30:
                    submitText.setText("资料提交成功");
                    auditText.setText("资料审核通过");
                    completeTipsText.setText(signStateTips);
                    completeText.setTextColor(getResources().getColor(R.color.order_proxy_sign_progress_success_color));
                    auditText.setTextColor(getResources().getColor(R.color.order_proxy_sign_progress_success_color));
                    auditIcon.setImageResource(R.mipmap.order_ic_proxy_sign_material_audit_ing);
                    completeIcon.setImageResource(R.mipmap.order_ic_proxy_sign_complete_success);
                    break;
            }

        }else {
            // Notice mode shows the WebView, and its settings are applied again on every success,
            // retries included.
            showNoticeLayout();
            WebSettings settings = webView.getSettings();
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setJavaScriptEnabled(true);
            try {
                String noticeContent = proxySignDetailBean.getNoticeContent();
                // Html.fromHtml(...).toString() drops the markup, so the WebView receives the
                // notice's plain text: <b>Hi</b> becomes Hi. Any exception while reading or
                // converting is only logged, and the WebView keeps what it showed before.
                webView.loadDataWithBaseURL(null,Html.fromHtml(noticeContent).toString(),"text/html", "utf-8",null);
            } catch (Exception e) {
                Logger.e(this,"onGetProxySignSuccess: ", e);
            }

        }


    }

    /**
     * Each of the three show methods sets all three areas, so exactly one area is visible.
     */
    private void showNoticeLayout(){
        formTypeLayout.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    private void showFormLayout(){
        formTypeLayout.setVisibility(View.VISIBLE);
        webViewContainer.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    /**
     * The error state is put on statusView as it becomes visible, so it replaces the loading state
     * that a retry set.
     */
    private void showLoadFailedLayout(){
        statusView.setVisibility(View.VISIBLE);
        statusView.showLoadError();
        formTypeLayout.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onGetProxySignFailed(Throwable e) {
        // Shows the same error view as a null detail, and tapping it retries.
        showLoadFailedLayout();
    }

    @Override
    public boolean isActive() {
        // Lets the presenter skip callbacks once the page is finishing.
        return !isFinishing();
    }

    @Override
    public void onShowProgressDialog() {

    }

    @Override
    public void onDismissProgressDialog() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter created in onCreate.
        presenter.stop();
        // Setting the field to null after destroy lets this check skip a WebView that has already
        // been destroyed.
        if (webView != null){
            webView.destroy();
            webView = null;
        }
    }
}
