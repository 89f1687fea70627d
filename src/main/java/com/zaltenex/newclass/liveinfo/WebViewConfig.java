/*
 * Applies one fixed set of WebView settings and clients to a given WebView and reports load
 * failures to an optional listener. Construct it with the view and call setupWebView before
 * loading a page. The listener may be set before or after, since the clients read the field only
 * when a callback fires.
 */
package com.zaltenex.newclass.liveinfo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlanex.android.platform.widgets.HqWebView;

public class WebViewConfig {
    private WebView webView;

    public void setLoadingResListener(OnWebViewLoadingResListener listener) {
        this.listener = listener;
    }

    /**
     * May stay null; every callback checks it before use.
     */
    private OnWebViewLoadingResListener listener;

    public WebViewConfig(WebView webView) {
        this.webView = webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");

        // A wide viewport combined with overview mode lays the page out at its declared width and
        // zooms out so that the whole width fits the view.
        settings.setUseWideViewPort(true);

        //调整到适合webView大小
        settings.setLoadWithOverviewMode(true);
        //缩放
        settings.setSupportZoom(true);
        // JS
        settings.setJavaScriptEnabled(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setBuiltInZoomControls(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
                // Called after the load was cancelled, so the listener only reports the failure.
                if (listener != null) {
                    listener.onLoadingSSLError();
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 在 Android 6.0 以下
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This form of the callback has no request object, so it reports every error it
                // receives to the listener.
                Log.e("tagError", "errorCode is " + errorCode);
                if (listener != null) {
                    listener.onLoadingError();
                }
            }

            // Returning true tells the WebView not to load the URL itself, and nothing here loads
            // it, so links followed inside the page do not navigate.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // fixPage is called only on HqWebView instances; plain WebViews skip it.
                if (view instanceof HqWebView) {
                    ((HqWebView) view).fixPage();
                }
            }

            // 在 Android 6.0 以上
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.e("tagerror", "errorCode is " + error.getDescription() + " " + error.getErrorCode());
                // Only failures of the main document are reported; errors for images, scripts and
                // other subresources are just logged.
                if (listener != null && request.isForMainFrame()) {
                    listener.onLoadingError();
                }
            }

        });

    }

    public interface OnWebViewLoadingResListener {
        void onLoadingError();

        void onLoadingSSLError();

    }

}
