/*
 * Shows a web page under a title bar, both built in code. Every static helper goes through
 * buildIntent, which stores the URL as an extra, and some helpers add a title or the gift flag.
 * onCreate reads the title and URL back and loads the URL into a WebView with JavaScript and DOM
 * storage on. The title comes from the extra or, failing that, from the page. Back steps through
 * the WebView history before closing the screen, and onDestroy destroys the WebView.
 */
package com.zaltenex.newclass.ui.browse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltenex.newclass.base.AppBaseActivity;

/** The in-app browser: a title bar over a web page. */
public class BrowseActivity extends AppBaseActivity {

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    /** The page is the new-user gift page, opened with the user's parameters. */
    public static final String EXTRA_XINREN_GIFT = "extra_xinren_gift";

    private WebView webView;
    private TextView titleView;

    public static Intent buildIntent(Context context, String url) {
        Intent intent = new Intent(context, BrowseActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or service context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent createIntent(Context context, String url) {
        return buildIntent(context, url);
    }

    public static Intent buildXinrenGiftIntent(Context context, String url, boolean isXinrenGift) {
        return buildIntent(context, url).putExtra(EXTRA_XINREN_GIFT, isXinrenGift);
    }

    public static void startBrowse(Context context, String url) {
        context.startActivity(buildIntent(context, url));
    }

    public static void start(Context context, String url) {
        startBrowse(context, url);
    }

    public static void startBrowseWithTitle(Context context, String url, String title) {
        context.startActivity(buildIntent(context, url).putExtra(EXTRA_TITLE, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(17);
        // 12dp converted to pixels with the screen density, e.g. 12 × 2.0 = 24 px at a density of
        // 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        // Height 0 with weight 1 lets the WebView take all the height the title bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleView.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page's own title is used only when the caller passed none, so an explicit
                // title extra stays in place even over later page loads.
                if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE))) {
                    titleView.setText(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty URL leaves the WebView blank instead of loading anything.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first, and the activity closes only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
