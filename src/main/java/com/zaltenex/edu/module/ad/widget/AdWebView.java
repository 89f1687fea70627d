package com.zaltenex.edu.module.ad.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import com.zaltenex.edu.EduLog;
import com.zaltenex.ghost.utils.BrowserUtils;
import com.zaltenex.ghost.widget.webview.WebViewClientAdapter;
import com.zaltenex.ghost.widget.webview.WebViewExt;

import java.net.URI;
import java.net.URISyntaxException;

public class AdWebView extends WebViewExt {
    private String eduToken;
    private Callback callback;

    /**
     * Set by each loadCoupon call and read during navigation; 1 sends links not matched by the
     * earlier checks to the external browser.
     */
    private int openMode;

    public AdWebView(Context context) {
        super(context);
        initSettings();
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClientAdapter() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The checks run in this order, so a close link or an apk is handled before the
                // openMode test; returning true keeps the WebView from loading the URL itself.
                if (url.startsWith("hqclasssdk://closeWindow")) {// 关闭当前界面
                    return handleCloseWindow(url);
                } else if (url.startsWith("http") && url.endsWith(".apk")) {// 下载app
                    return openDownload(url);
                } else if (url.contains("jq.qq.com")) {
                    return openQq(url);
                } else if (openMode == 1) {
                    return openBrowser(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
    }

    public void setEduToken(String token) {
        this.eduToken = token;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void loadCoupon(String url, int mode) {
        EduLog.logDebug("AdWebView", "set coupon url " + url);

        // Stored before the page loads, so navigations from this page are routed by its mode.
        openMode = mode;

        // 没有协议头的地址补上 https://
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }

        loadPage(url);
    }

    @Override
    public synchronized void loadPage(String url) {
        // Only https URLs get the token, which includes addresses without a scheme upgraded by
        // loadCoupon; http and null URLs pass through unchanged.
        super.loadPage(url != null && url.startsWith("https://") ? appendToken(url) : url);
    }

    private boolean handleCloseWindow(String url) {
        if (callback != null) {
            callback.onClose();
        }

        return true;
    }

    // 下载app
    private boolean openDownload(String url) {
        // The ad is closed whether or not a browser could be opened.
        if (!BrowserUtils.openUrl(getContext(), url)) {
            Toast.makeText(getContext(), "打开浏览器失败", Toast.LENGTH_SHORT).show();
        }

        if (callback != null) {
            callback.onClose();
        }
        return true;
    }

    private boolean openQq(String url) {
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            getContext().startActivity(intent);
        }catch (Exception e){
            Toast.makeText(getContext(), "打开QQ失败", Toast.LENGTH_SHORT).show();
        }
        // 打开QQ后需要手动关闭广告界面
        if (callback != null) {
            callback.onClose();
        }
        return true;
    }

    private boolean openBrowser(String url) {
        if (!BrowserUtils.openUrl(getContext(), url)) {
            Toast.makeText(getContext(), "打开浏览器失败", Toast.LENGTH_SHORT).show();
        }

        if (callback != null) {
            callback.onClose();
        }

        return true;
    }

    private String appendToken(String url) {
        String tokenParam = "token=" + Uri.encode(eduToken);

        try {
            URI uri = new URI(url);
            String query = uri.getRawQuery();
            String fragment = uri.getRawFragment();
            // Uses the raw fragment so that its length matches the string: for a URL ending in
            // ?x=1#top, 4 characters are cut to give ...?x=1, and then &token=T and #top are added
            // back.
            String base = fragment == null ? url : url.substring(0, url.length() - fragment.length() - 1);
            // A URL with an existing query gets &token=…, and one without a query gets ?token=….
            String newQuery = query == null ? "?" + tokenParam : "&" + tokenParam;

            url = base + newQuery + (fragment == null ? "" : "#" + fragment);
        } catch (URISyntaxException e) {
            // On a parse failure the URL is returned unchanged, without the token.
            EduLog.logInfo("AdWebView", "uri parse fail: " + url);
        }

        return url;
    }

    public interface Callback {
        void onClose();
    }
}
