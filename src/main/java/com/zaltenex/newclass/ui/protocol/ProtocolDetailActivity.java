/*
 * Displays one agreement's text in a web view and, while it is unsigned, offers an agree button
 * that opens the signing page. The agreement arrives as a serializable extra from start. onCreate
 * registers the finish-sign receiver before reading it, and initViews shows or hides the button
 * bar from the status, builds the detail URL from the user token, the agreement id and app
 * details, configures the web view and loads it. When signing completes elsewhere and the
 * broadcast arrives, the page closes.
 */
package com.zaltenex.newclass.ui.protocol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrono.data.ApiConfig;
import com.velrono.data.server.entity.Agreement;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.HqWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.AppContextUtils;
import com.yy.android.educommon.log.Logger;

/**
 * 协议详情页面
 */

public class ProtocolDetailActivity extends AppBaseActivity {

    /**
     * Once signing completes, the broadcast closes this detail page. The list page reloads on the
     * same action.
     */
    private BroadcastReceiver finishSignReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "hqqt.intent.action.finish_sign_protocol")) {
                // 签署完成，关闭详情页
                buttonBar.setVisibility(View.GONE);
                finish();
            }
        }
    };

    HqWebView webView;
    View buttonBar;
    TextView agreeButton;
    // 协议实体
    Agreement agreement;

    /**
     * The agreement travels as a Serializable extra under "agreement", which onCreate reads back
     * with getSerializableExtra.
     */
    public static void start(Context context, Agreement agreement) {
        Intent intent = new Intent(context, ProtocolDetailActivity.class);
        intent.putExtra("agreement", agreement);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol_detail);
        // Registration happens before the null check, so onDestroy's unregister is matched even
        // when the agreement is missing.
        IntentFilter filter = new IntentFilter("hqqt.intent.action.finish_sign_protocol");
        registerReceiver(finishSignReceiver, filter);
        agreement = (Agreement) getIntent().getSerializableExtra("agreement");
        // With no agreement the page stays open with just a toast. initViews() is skipped, so the
        // views stay unbound.
        if (agreement == null) {
            ToastUtils.showToast(this, "数据错误，请联系客服");
            return;
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishSignReceiver);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        webView = findViewById(R.id.detail_ttx);
        buttonBar = findViewById(R.id.button_bar);
        agreeButton = findViewById(R.id.agree_btn);
        // Status 0 means unsigned, and only then is the agree bar shown. Any other status hides
        // it.
        if (agreement.status == 0) {
            buttonBar.setVisibility(View.VISIBLE);
        } else {
            buttonBar.setVisibility(View.GONE);
        }
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The signing page receives the same agreement object under the same extra key.
                Intent intent = new Intent(ProtocolDetailActivity.this, ProtocolSignedActivity.class);
                intent.putExtra("agreement", agreement);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        String token = UserUtils.getToken();
        // The token, agreement id and version are put into the query string. Adding the current
        // time in milliseconds as _t makes each load's URL distinct.
        String url = ApiConfig.baseUrl + "/mobile/v2/agreement/detail?zaltenex_token=" + token
                + "&aid=" + agreement.aid + "&_os=1&_t=" + System.currentTimeMillis()
                + "&_v=" + AppContextUtils.getVersionName(this)
                + "&_appid=200001&org_id=94";
        // 日志中隐藏用户 token
        Logger.logDebug("=======", url.replace("zaltenex_token=" + token, "edu24ol_token=***"));
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled because the agreement page is rendered by the server. Zoom and its
        // controls are disabled.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置是否支持变焦
        webSettings.setSupportZoom(false);
        //设置是否显示缩放控件
        webSettings.setBuiltInZoomControls(false);
        //设置是否支持JavaScript
        webSettings.setJavaScriptEnabled(true);

        // Returning false lets the web view follow links itself. Returning null from the intercept
        // callback leaves every request to the normal network load. Only page finish does work,
        // calling fixPage on the loaded page.
        webView.setCallBack(new HqWebView.OnWebViewEventCallBack() {
            @Override
            public boolean onWebShouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onWebPageFinished(WebView view, String url) {
                ((HqWebView) view).fixPage();
            }

            @Override
            public void onWebPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public WebResourceResponse onWebViewInterceptRequest(WebView view, String url) {
                return null;
            }

            @Override
            public void onWebReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onWebProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onWebReceivedTitle(WebView view, String title) {

            }
        });
        // The URL is loaded only once all settings and callbacks are in place.
        webView.loadUrl(url);
    }
}
