/*
 * Renders an article's HTML body in a WebView that is built in code and added to a container in
 * the item layout, under the title and author header. JavaScript is on: after each page load, a
 * script gives every img element a click handler that calls the "imagelistener" bridge, and the
 * bridge opens the image viewer. Link taps are intercepted. Detail URLs that carry article_id open
 * the in-app detail page, and any other URL goes to AppUrlRouter, so the WebView itself never
 * navigates. bind hides the container when contentHtml is empty.
 */
package com.zaltenex.newclass.discover.viewholder.article;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.ArticleDetailActivity;
import com.zaltenex.newclass.ui.imageviewer.ImageViewerActivity;
import com.zaltenex.newclass.utils.AppUrlRouter;
import com.lorlanex.android.platform.BaseActivity;
import com.lorlanex.android.platform.tracking.TrackingState;
import com.lorlanex.android.platform.utils.HtmlUtils;
import com.lorlanex.android.platform.widgets.HqWebView;
import com.yy.android.educommon.log.Logger;

public class WebArticleViewHolder extends ArticleTitleViewHolder {

    public FrameLayout articleContainer;
    public HqWebView webView;

    public WebArticleViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);

        articleContainer = itemView.findViewById(R.id.web_view_article_detail);
        // The WebView is built with the application context; navigation and tracking below use the
        // holder's context instead.
        webView = new HqWebView(this.context.getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        // Full width, with height following the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(layoutParams);
        articleContainer = itemView.findViewById(R.id.web_view_article_detail);
        articleContainer.addView(webView);

        setupWebView(webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView) {
        webView.setClickable(false);
        WebSettings webSettings = webView.getSettings();

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // Needed for the injected image script and the Java bridge to run.
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //跳转到内部自己页面
                if (!TextUtils.isEmpty(url) && url.contains("/mobile/article/detail") && url.contains("article_id=")) {
                    try {
                        String temp = url.substring(url.indexOf("article_id=") + "article_id=".length(), url.length());
                        if (temp.contains("&")) {
                            temp = temp.substring(0, temp.indexOf("&"));
                        }
                        long articleId = Long.valueOf(temp);
                        // The tracking source is recorded before the detail page starts: on the
                        // activity when there is one, otherwise on the global tracking state.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).setPageName("文章推荐");
                        } else {
                            TrackingState.getInstance().setTrackingSource("文章推荐");
                        }
                        ArticleDetailActivity.start(context, articleId);
                    } catch (Exception e) {
                        Logger.e("", e);
                    }
                } else {
                    AppUrlRouter.openUrl(context, url);
                }
                // Returning true in every branch stops the WebView from loading any link itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each load replaces the document, so the img handlers have to be added again
                // every time.
                injectImageClickScript(view);
                if (view instanceof HqWebView) {
                    ((HqWebView) view).fixPage();
                }
            }

            /**
             * 给webView添加图片的点击响应事件
             */
            private void injectImageClickScript(WebView webView) {
                // Each handler passes the clicked image's src to the bridge's openImage.
                webView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{"
                        + "    objs[i].onclick=function()  " +
                        "    {" +
                        "          window.imagelistener.openImage(this.src);  " +
                        "    }  " +
                        "}" +
                        "})()");
            }
        });

        // The name must match window.imagelistener in the injected script.
        webView.addJavascriptInterface(new WebImageBridge(context), "imagelistener");
    }

    @Override
    public void bind(Context context, ArticleInfo article, int position) {
        super.bind(context, article, position);

        // Empty or null HTML hides the container instead of loading a blank page.
        if (!TextUtils.isEmpty(article.contentHtml)) {
            articleContainer.setVisibility(View.VISIBLE);
            // fromHtml decodes entities and drops tags. For example, "&lt;p&gt;hi" becomes
            // "<p>hi", which the WebView then renders as markup.
            String content = Html.fromHtml(article.contentHtml).toString();
            // A null base URL means relative links and images get no base to resolve against.
            webView.loadDataWithBaseURL(null, HtmlUtils.wrapHtml(content), "text/html", "utf-8", null);
        } else {
            articleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 在webView图片点击时打开图片浏览界面
     */
    public class WebImageBridge {
        /**
         * The holder's context, used to start the image viewer.
         */
        private Context context;
        public WebImageBridge(Context context) {
            this.context = context;
        }

        /**
         * JavaScript calls this on a WebView thread, not the UI thread.
         */
        @JavascriptInterface
        public void openImage(String url) {
            Intent intent = ImageViewerActivity.newIntent(context, url);
            // NEW_TASK is required when the context is not an Activity; without it startActivity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
