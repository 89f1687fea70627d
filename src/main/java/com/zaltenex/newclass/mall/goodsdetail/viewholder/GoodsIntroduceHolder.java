/*
 * Shows the product's introduction as HTML in a WebView, or an empty notice when the model has no
 * detail text. The constructor builds the WebView in code from the application context, adds it to
 * the root frame and configures it. bind then loads the content at most once per holder, and
 * release destroys the WebView. Load errors from the older error callback swap the WebView for a
 * network-error view, and links inside the page never navigate. bind and the error callback use
 * the webView field without a null check, so release must come after the last bind.
 */
package com.zaltenex.newclass.mall.goodsdetail.viewholder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsIntroduceModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.HqWebView;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.yy.android.educommon.log.Logger;

/**
 * <p>
 * 商品详情页 - 介绍 holder
 * </p>
 */
public class GoodsIntroduceHolder extends ItemViewHolder<GoodsIntroduceModel> {

    /**
     * Shared by bind and the error callback; it shows either the empty notice or the network error
     * in place of the WebView.
     */
    private LoadingDataStatusView loadingStatusView;

    HqWebView webView;
    FrameLayout rootView;
    // 详情内容只加载一次
    private boolean pageLoaded = false;

    public GoodsIntroduceHolder(View v, Context context) {
        super(v);

        rootView = v.findViewById(R.id.root_view);
        // Fills the width minus 9dp on each side and takes its height from its content.
        webView = new HqWebView(context.getApplicationContext());
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = DensityUtils.dipToPixels(9);
        webView.setLayoutParams(params);
        rootView.addView(webView);
        loadingStatusView = v.findViewById(R.id.frg_tab_course_loading_status_view);
        configureWebView(webView);
    }

    @Override
    public void bind(Context context, GoodsIntroduceModel viewModel) {
        if (TextUtils.isEmpty(viewModel.detailHtmlData)) {
            loadingStatusView.showEmpty(context.getResources().getString(R.string.tab_course_introduce_empty_notice));
            loadingStatusView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            loadingStatusView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // Once set, the flag is never cleared, so a later bind with different non-empty text
            // keeps showing the first page. An empty bind still switches to the empty notice and
            // back.
            if (!pageLoaded) {
                pageLoaded = true;
                // fromHtml reduces the stored text to plain text, which is then loaded as markup.
                // Only entity-escaped markup such as &lt;p&gt; comes through as tags.
                webView.loadDataWithBaseURL(null, Html.fromHtml(viewModel.detailHtmlData).toString(), "text/html; charset=UTF-8", null, null);
            }
        }
    }

    private void configureWebView(final WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Wide viewport with overview mode scales the page to the view's width, and SINGLE_COLUMN
        // lays content out in one column. Zoom is supported but shows no built-in controls.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(false);

        // This chrome client only defers to the default behavior.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            // The request-based callback only logs the description and code. It neither calls
            // super nor shows the error view.
            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                String errorInfo = error.getDescription()
                        + " " + error.getErrorCode();
                Logger.d(this, "errorCode is " + errorInfo);
            }

            // Replaces the page with the network-error view. pageLoaded stays true, so a later
            // bind does not retry the load.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                Logger.d(this, "errorCode is " + errorCode);
                loadingStatusView.showNetError();
                loadingStatusView.setVisibility(View.VISIBLE);
                GoodsIntroduceHolder.this.webView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true marks the URL as handled, so tapped links do nothing and the page
                // stays put.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The constructor always creates an HqWebView, so fixPage runs after every
                // finished load.
                if (view instanceof HqWebView) {
                    ((HqWebView) view).fixPage();
                }
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the back key's key-down, and only when the WebView has history to
                // go back to. Otherwise false lets the back press reach the host.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * A second call does nothing, because the field is nulled after destroy.
     */
    public void release() {
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
    }
}
