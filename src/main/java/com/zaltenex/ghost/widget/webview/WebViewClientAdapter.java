/*
 * Keeps navigation inside the same WebView: each requested URL is loaded into that view, and
 * returning true stops any other handling.
 */
package com.zaltenex.ghost.widget.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient 的默认实现：网页内的链接在当前 WebView 中打开。
 */
public class WebViewClientAdapter extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
