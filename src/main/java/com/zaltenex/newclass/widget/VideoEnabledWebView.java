/*
 * Keeps a reference to the VideoEnabledWebChromeClient passed to setWebChromeClient and, before
 * the first load of any kind, registers a JavaScript bridge named _VideoEnabledWebView. When page
 * script calls notifyVideoEnd, the call is posted to the main thread and asks the stored client to
 * hide its custom (fullscreen) view. setWebChromeClient also turns JavaScript on for every client
 * it receives.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

/**
 * 配合VideoEnabledWebChromeClient使用的WebView，页面中的视频播放结束时通过js接口退出全屏
 */
public class VideoEnabledWebView extends WebView {

    /**
     * A non-static inner class, so the bridge reads the WebView's current client field when the
     * callback runs, not when the bridge is registered.
     */
    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void notifyVideoEnd() {
            // js接口运行在后台线程，回到主线程退出全屏
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Nothing happens if no VideoEnabledWebChromeClient was set before the script
                    // fires.
                    if (videoEnabledWebChromeClient != null) {
                        videoEnabledWebChromeClient.onHideCustomView();
                    }
                }
            });
        }
    }

    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
    private boolean addedJavascriptInterface;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        getSettings().setJavaScriptEnabled(true);
        // Other WebChromeClient types are still installed but are not stored, so notifyVideoEnd
        // cannot reach them.
        if (client instanceof VideoEnabledWebChromeClient) {
            this.videoEnabledWebChromeClient = (VideoEnabledWebChromeClient) client;
        }
        super.setWebChromeClient(client);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // All four load overloads register the bridge before loading, so the bridge exists
        // whichever entry point the caller uses first.
        addJavascriptInterface();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        addJavascriptInterface();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        addJavascriptInterface();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        addJavascriptInterface();
        super.loadUrl(url, additionalHttpHeaders);
    }

    private void addJavascriptInterface() {
        // The flag limits registration to once per view, however many loads follow.
        if (!addedJavascriptInterface) {
            // 名称需与VideoEnabledWebChromeClient中注入的js一致
            addJavascriptInterface(new JavascriptInterface(), "_VideoEnabledWebView");
            addedJavascriptInterface = true;
        }
    }
}
