/*
 * Shows the agreement for one agreement id in a WebView. start puts the id into the intent, and
 * onCreate reads it back. When an id is present, onCreate builds a detail URL on ApiConfig.baseUrl
 * and loads it. The URL carries the UserUtils token, the id, the current time in milliseconds, the
 * app version name and fixed query values.
 */
package com.zaltenex.newclass.mall.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrono.data.ApiConfig;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.yy.android.educommon.utils.AppContextUtils;

/**
 * Read-only text of the agreement that comes with a course service, opened from the service
 * rows of the course detail. Signing happens after purchase, on the protocol pages.
 */
public class GoodsProtocolDetailActivity extends AppBaseActivity {

    private static final String EXTRA_AID = "extra_aid";

    public static void start(Context context, String aid) {
        Intent intent = new Intent(context, GoodsProtocolDetailActivity.class);
        intent.putExtra(EXTRA_AID, aid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_activity_protocol_detail);
        String aid = getIntent().getStringExtra(EXTRA_AID);
        // A missing or empty id shows an error toast and returns before the WebView is set up, so
        // the page stays blank.
        if (TextUtils.isEmpty(aid)) {
            ToastUtils.showToast(this, "数据错误，请联系客服");
            return;
        }
        WebView webView = findViewById(R.id.goods_protocol_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        // _t is the current time, so each opening requests a different URL.
        String url = ApiConfig.baseUrl + "/mobile/v2/agreement/detail?zaltenex_token=" + UserUtils.getToken()
                + "&aid=" + aid + "&_os=1&_t=" + System.currentTimeMillis()
                + "&_v=" + AppContextUtils.getVersionName(this)
                + "&_appid=200001&org_id=94";
        webView.loadUrl(url);
    }
}
