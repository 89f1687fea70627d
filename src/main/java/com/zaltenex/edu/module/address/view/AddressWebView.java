/*
 * Embeds the address form page in a WebView that starts loading as soon as it is constructed, with
 * JavaScript and DOM storage turned on. When the page navigates to its close-window URL scheme,
 * the navigation is stopped and reported through Callback.onClose; all other URLs go to the
 * default handling.
 */
package com.zaltenex.edu.module.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zaltenex.edu.EduLog;
import com.zaltenex.ghost.widget.webview.WebViewClientAdapter;
import com.zaltenex.ghost.widget.webview.WebViewExt;

public class AddressWebView extends WebViewExt {

    private Callback callback;

    public AddressWebView(Context context) {
        super(context);
        // init
        initWebView();
    }

    public AddressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init
        initWebView();
    }


    /**
     * Both constructors call this, so the page loads before any caller can call setCallback.
     */
    private void initWebView() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClientAdapter() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A prefix match is used, so any query or path after the close-window scheme still
                // counts as a close request.
                if (url.startsWith("hqclasssdk://closeWindow")) {
                    return handleCloseUrl(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        //地址接口
        String addressUrl = "https://mapp.example/statics/m/js/goodspush/addAddress/index.html?" + Math.random();
        EduLog.logDebug("AddreessWebView", "addreess url " + addressUrl);
        // The URL ends with a Math.random() value, so each new view requests a different query
        // string.
        loadPage(addressUrl);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns true whether or not a callback is set, so the close URL is never loaded; if no
     * callback is set yet, the request has no other effect.
     */
    private boolean handleCloseUrl(String url) {
        if (callback != null) {
            callback.onClose();
        }
        // override default load event
        return true;
    }

    public interface Callback {
        void onClose();
    }
}
