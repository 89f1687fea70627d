/*
 * Hosts the teacher-info panel as a fragment whose whole content is a WebView. The presenter
 * passes session values to loadView, which builds the page URL and loads it, and later triggers
 * page script functions through addAppraise and reloadAppraise. Inside the page, links with a
 * custom evaluation prefix are turned into a web URL and posted on the EventBus instead of being
 * followed. Show and hide calls toggle the fragment through its FragmentManager, and several
 * lifecycle callbacks also report to the SensorsData analytics helper.
 */
package com.zaltenex.edu.module.teacherinfo.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.module.teacherappraise.event.AppraiseUrlEvent;
import com.zaltenex.ghost.widget.webview.WebViewClientAdapter;
import com.zaltenex.ghost.widget.webview.WebViewExt;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

public class TeacherInfoView extends Fragment implements TeacherInfoContract.View {
    private TeacherInfoContract.Presenter presenter;
    private WebViewExt webView;

    @Override
    public void setPresenter(TeacherInfoContract.Presenter presenter) {
        // The presenter has to be set before onCreateView runs, because onCreateView calls
        // attachView on it.
        assignPresenter(presenter);
    }

    public void assignPresenter(TeacherInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstanceState) {
        // The web view is created before attachView because attaching can make the presenter call
        // loadView right away, and loadView uses webView.
        webView = new TeacherInfoWebView(inflater.getContext());
        presenter.attachView(this);
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching after the view is torn down stops the presenter from scripting a web view that
        // is no longer on screen.
        presenter.detachView();
    }

    @Override
    public void showView() {
        // The visibility check skips the transaction when the fragment is already shown;
        // commitAllowingStateLoss avoids the exception that commit throws after the activity has
        // saved its state, at the cost of the change being lost on restore.
        if (!isVisible()) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.show(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void hideView() {
        if (isVisible()) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void loadView(String appId, String appVersion, int orgId, long courseId, String token) {
        StringBuilder sb = new StringBuilder("https://mapp.courses.example/mobile/comment/teacher/show");
        sb.append("?");
        sb.append("_appid=").append(appId);
        sb.append("&_v=").append(appVersion);
        // The current time in milliseconds makes each built URL differ from the previous one.
        sb.append("&_t=").append(System.currentTimeMillis());
        sb.append("&_os=").append(1);
        sb.append("&os=").append(2);
        sb.append("&org_id=").append(orgId);
        sb.append("&platform=").append("app");
        sb.append("&lastLessonId=").append(String.valueOf(courseId));
        // the token is left out of the log
        int tokenStart = sb.length();
        // Only the token is URL-encoded; all the other values are appended as they are.
        sb.append("&zaltenex_token=").append(android.net.Uri.encode(token));
        EduLog.logDebug("TeacherInfoView", "teacherinfo url:" + sb.substring(0, tokenStart));
        webView.loadPage(sb.toString());
    }

    @Override
    public void addAppraise() {
        EduLog.logDebug("TeacherInfoView", "addAppraise");
        // Runs a script function that the loaded page is expected to define, telling it an
        // appraisal was submitted; reloadAppraise works the same way with the reload function.
        webView.runJavascript("onEvaluationSuccess()");
    }

    @Override
    public void reloadAppraise() {
        EduLog.logDebug("TeacherInfoView", "reloadAppraise");
        webView.runJavascript("onEvaluationReload()");
    }

    @Override
    public void destroy() {

    }


    /**
     * Declared as an inner class, so each instance also holds a reference to the enclosing
     * fragment.
     */
    public class TeacherInfoWebView extends WebViewExt {
        public TeacherInfoWebView(Context context) {
            super(context);
            WebSettings settings = getSettings();
            // JavaScript must be on for the runJavascript calls above to reach the page's
            // functions.
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0以上混合模式只加载图片等被动内容，不加载脚本
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            this.setBackgroundColor(Color.TRANSPARENT);

            setTouchable(true);
            setWebViewClient(new WebViewClientAdapter() {
                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    // Cancelling the handler stops the load on any certificate error instead of
                    // continuing.
                    sslErrorHandler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Links with the evaluation prefix are not navigated. The prefix is swapped
                    // for the add-comment page, and os=2 is appended with '&' so it joins the
                    // link's existing query; the result goes out as an AppraiseUrlEvent. Returning
                    // true tells the WebView the load was handled. For example, the prefix
                    // followed by "?x=1" becomes the add-comment URL followed by "?x=1&os=2".
                    if (url.startsWith("hqclasssdk://open_evaluation")) {
                        EduLog.logDebug("TeacherInfoView", "show add appraise dialog");
                        url = url.replace("hqclasssdk://open_evaluation", "https://mapp.courses.example/mobile/comment/teacher/addComment")
                                + "&os=" + 2;

                        EventBus.getDefault().post(new AppraiseUrlEvent(url));
                        return true;
                    } else {
                        // Every other URL gets the adapter's default handling.
                        return super.shouldOverrideUrlLoading(webView, url);
                    }
                }
            });
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Each analytics override calls super first, then reports the same callback to the
        // SensorsData helper.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
