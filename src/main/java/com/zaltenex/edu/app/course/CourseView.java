/*
 * Web-backed app view that shows the course pages chosen by CoursePresenter. initView inflates the
 * layout and sets up the WebViewExt with UTF-8 default text, the default cache mode, a black
 * background and touch turned off. beginApp shows the display overlay, hides all buttons, loads
 * the URL and marks the view showing. endApp hides the overlay, loads about:blank and marks it not
 * showing.
 */
package com.zaltenex.edu.app.course;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.edu.app.AppType;
import com.zaltenex.edu.app.AppView;
import com.zaltenex.ghost.widget.webview.WebViewExt;

public class CourseView extends AppView implements CourseContract.View {
    private View display;
    private WebViewExt webView;

    private CourseContract.Presenter presenter;

    public CourseView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        setAppType(AppType.Course);

        EduLog.logVerbose("LC:CourseView", "onCreateView");
        View view = LayoutInflater.from(context).inflate(R.layout.lc_app_course, this, true);
        display = view.findViewById(R.id.lc_app_course_display);
        // The overlay is made visible by beginApp but does not take clicks.
        display.setClickable(false);

        webView = (WebViewExt) view.findViewById(R.id.lc_app_course_web);

        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setBackgroundColor(Color.BLACK);
        webView.setTouchable(false);
    }

    @Override
    public void setPresenter(CourseContract.Presenter p) {
        this.presenter = p;
        // Attaching can make the presenter call beginApp right away, which uses webView, so
        // initView must have run before this.
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // The presenter is detached after the web view is destroyed so that later presenter
        // callbacks no longer reach this view.
        webView.destroy();
        webView = null;
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void beginApp(String url) {
        updateClickable();
        setButtonsVisible(false, false, false);
        webView.loadPage(url);
        setShowing(true);
    }

    @Override
    public void endApp() {
        hideDisplay();
        setButtonsVisible(false, false, false);
        // Loading a blank page replaces the previous course page instead of leaving it loaded
        // while hidden.
        webView.loadPage("about:blank");
        setShowing(false);
    }

    private void updateClickable() {
        display.setVisibility(VISIBLE);
    }

    private void hideDisplay() {
        display.setVisibility(GONE);
    }
}
