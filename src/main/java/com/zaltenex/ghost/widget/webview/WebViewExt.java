/*
 * A WebView whose init(), shared by both constructors, enables JavaScript and DOM storage and
 * installs WebViewClientAdapter so links stay in this view. The touchable flag gates input: when
 * false, onInterceptTouchEvent claims every event and onTouchEvent then declines it, so neither
 * the page nor child views respond. openUrl and executeScript only forward to loadPage and
 * runJavascript.
 */
package com.zaltenex.ghost.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 课堂使用的 WebView：开启 JavaScript 与 DOM 存储；可关闭触摸；loadPage/openUrl 打开网页，
 * runJavascript/executeScript 在页面中执行脚本。
 */
public class WebViewExt extends WebView {

    private boolean touchable = true;

    public WebViewExt(Context context) {
        super(context);
        init();
    }

    public WebViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClientAdapter());
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touchable is false this returns false without calling super, so the page never sees
        // the event.
        return touchable && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true diverts events from child views to this view's onTouchEvent, where
        // touchable=false rejects them.
        return !touchable || super.onInterceptTouchEvent(ev);
    }

    public synchronized void loadPage(String url) {
        loadUrl(url);
    }

    public void openUrl(String url) {
        loadPage(url);
    }

    public void runJavascript(String script) {
        // evaluateJavascript exists from API 19. Older systems get a javascript: URL instead.
        // Either way no result is returned to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    public void executeScript(String script) {
        runJavascript(script);
    }
}
