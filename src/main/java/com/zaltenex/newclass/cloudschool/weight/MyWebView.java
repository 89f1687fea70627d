/*
 * A WebView subclass that adds nothing and forwards all three constructors unchanged.
 */
package com.zaltenex.newclass.cloudschool.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the cloud-school task pages (knowledge detail content).
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one layout inflation calls when the view is declared in XML.
     */
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
