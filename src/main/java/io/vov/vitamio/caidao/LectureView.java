/*
 * Shows lecture content as HTML in a ClickableWebView, or a no-content placeholder when the
 * content is empty. Construction inflates the layout, finds both views and sets up the web view:
 * JavaScript on, zoom off, UTF-8 text and automatic image loading. Each load first goes to
 * about:blank and then loads the HTML string through loadDataWithBaseURL. The listener from
 * setLactureOnClickListener handles taps on the web view at once, and on the placeholder from the
 * next empty load on. clearWebView drops the web view's children and cache, and destroyWebView
 * also detaches and destroys it.
 */
package io.vov.vitamio.caidao;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.lorlanex.android.player.R;

/**
 * 描述: 小黑板
 */

public class LectureView extends RelativeLayout {

    private ClickableWebView mWbLacture;
    private View mVNoContent;

    /**
     * Attached to the placeholder only when empty content is loaded, so it must be set before that
     * load to take effect there.
     */
    private OnClickListener mOnClickListener;

    public LectureView(Context context) {
        super(context);
        initView(context);
    }

    public LectureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LectureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_media_controller_lacture, this, true);
        mWbLacture = (ClickableWebView) contentView.findViewById(R.id.webview_lacture);
        mVNoContent = contentView.findViewById(R.id.rlyt_no_content);

        initWebView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private void initWebView() {
        if (mWbLacture == null) {
            // The layout must contain webview_lacture as a ClickableWebView; otherwise
            // construction fails here.
            throw new RuntimeException("mWbLacture is null");
        }
        mWbLacture.setClickable(false);
        WebSettings settings = mWbLacture.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //设置webview显示图片
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
    }

    public void destroyWebView() {
        if (mWbLacture != null) {
            // Detaches the web view from its parent before destroy. After this call the web view
            // must not be used, including by the content setters.
            if (mWbLacture.getParent() != null) {
                ((ViewGroup) mWbLacture.getParent()).removeView(mWbLacture);
            }
            mWbLacture.removeAllViews();
            mWbLacture.clearCache(true);
            mWbLacture.destroy();
        }
    }

    public void clearWebView() {
        if (mWbLacture != null) {
            // Unlike destroyWebView, this keeps the web view attached and able to load again.
            mWbLacture.removeAllViews();
            mWbLacture.clearCache(true);
        }
    }

    public void setContentHtml(String contentHtml, String baseUrl) {
        if (TextUtils.isEmpty(contentHtml)) {
            mVNoContent.setVisibility(VISIBLE);
            mVNoContent.setOnClickListener(mOnClickListener);
        } else {
            mVNoContent.setVisibility(GONE);
            mWbLacture.getSettings();
            // Going to a blank page first replaces the previous lecture before the new HTML is
            // loaded.
            mWbLacture.loadUrl("about:blank");
            // An empty base URL is passed as null, so relative links in the HTML are then given no
            // base.
            if (TextUtils.isEmpty(baseUrl)) {
                mWbLacture.loadDataWithBaseURL(null, contentHtml, "text/html", "utf-8", null);
            } else {
                mWbLacture.loadDataWithBaseURL(baseUrl, contentHtml, "text/html", "utf-8", null);
            }
        }
    }

    public void setContentViewByType(String content, boolean isHtml) {
        // Empty content shows the placeholder with the listener set at that moment, and leaves the
        // web view's current page in place.
        if (TextUtils.isEmpty(content)) {
            mVNoContent.setVisibility(VISIBLE);
            mVNoContent.setOnClickListener(mOnClickListener);
        } else {
            mVNoContent.setVisibility(GONE);
            mWbLacture.getSettings();
            mWbLacture.loadUrl("about:blank");
            if (isHtml) {
                mWbLacture.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            } else {
                mWbLacture.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        }
    }

    public void setContentHtml(String contentHtml) {
        setContentHtml(contentHtml, null);
    }

    public void setLactureOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        // The web view gets the listener at once, so a tap on a page that is already loaded
        // reaches it straight away.
        mWbLacture.setOnWebViewClickListener(onClickListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
