/*
 * WebView with JavaScript, DOM storage and UTF-8 default text encoding set up in every
 * constructor. setCallBack installs a WebViewClient and a WebChromeClient that forward page events
 * to one callback object, and fixPage runs a script that shrinks oversized images.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用的 WebView：开启 JavaScript 与 DOM 存储；setCallBack 把页面事件转给一个回调；
 * fixPage 让页面里的图片不超出屏幕宽度。DEBUG 为 true 时允许调试网页内容。
 */
public class HqWebView extends WebView {

    /**
     * Read in each constructor, so it must be set before a view is created to take effect; the
     * debugging switch applies to the whole app, not to one view.
     */
    public static boolean DEBUG = false;

    public interface OnWebViewEventCallBack {
        boolean onWebShouldOverrideUrlLoading(WebView view, String url);

        void onWebPageFinished(WebView view, String url);

        void onWebPageStarted(WebView view, String url, Bitmap favicon);

        WebResourceResponse onWebViewInterceptRequest(WebView view, String url);

        void onWebReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onWebProgressChanged(WebView view, int newProgress);

        void onWebReceivedTitle(WebView view, String title);
    }

    public HqWebView(Context context) {
        super(context);
        init();
    }

    public HqWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HqWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from all three constructors, after the superclass has set up the settings.
     */
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        WebView.setWebContentsDebuggingEnabled(DEBUG);
    }

    public void setCallBack(final OnWebViewEventCallBack callBack) {
        // A null callback installs plain default clients, which removes any earlier forwarding.
        if (callBack == null) {
            setWebViewClient(new WebViewClient());
            setWebChromeClient(new WebChromeClient());
            return;
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself; returning false
                // lets it load.
                return callBack.onWebShouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                callBack.onWebPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                callBack.onWebPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returning null lets the WebView fetch the resource normally; a returned response
                // replaces it.
                return callBack.onWebViewInterceptRequest(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                callBack.onWebReceivedError(view, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                callBack.onWebProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                callBack.onWebReceivedTitle(view, title);
            }
        });
    }

    /** 让页面中的图片宽度不超过屏幕、高度按比例。 */
    public void fixPage() {
        // Only img elements present when the script runs are changed, so call this after the page
        // has finished, for example from onWebPageFinished.
        loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){imgs[i].style.maxWidth='100%';imgs[i].style.height='auto';}})()");
    }
}
