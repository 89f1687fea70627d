/*
 * Shows an appraisal web page in a centered dialog and closes it when the page navigates to one of
 * two fixed scheme URLs. The presenter attaches this view inside setPresenter and calls showView
 * with the URL. The dialog and its web view are built on the first show and reused until destroy
 * dismisses and releases them. A success navigation also posts AppraiseSuccessEvent on the default
 * EventBus.
 */
package com.zaltenex.edu.module.teacherappraise.view;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.FineDialog;
import com.zaltenex.edu.module.teacherappraise.event.AppraiseSuccessEvent;
import com.zaltenex.ghost.utils.ImageUtils;
import com.zaltenex.ghost.widget.webview.WebViewClientAdapter;
import com.zaltenex.ghost.widget.webview.WebViewExt;

import de.greenrobot.event.EventBus;

public class TeacherAppraiseView implements TeacherAppraiseContract.View {
    private Context context;
    private AppraiseDialog dialog;

    private GroupManager group;
    private TeacherAppraiseContract.Presenter presenter;

    public TeacherAppraiseView(Context context, GroupManager group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public void setPresenter(TeacherAppraiseContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // Detach comes first so that no further URL event reaches showView. The dialog is then
        // nulled, so any later showView would build a fresh one.
        presenter.detachView();

        if (dialog != null) {
            dialog.dismiss();
            dialog.release();
            dialog = null;
        }
    }

    @Override
    public void showView(String url) {
        if (dialog == null) {
            dialog = new AppraiseDialog(context, group);
        }
        // A URL that arrives while the dialog is open is ignored rather than replacing the current
        // page.
        if (!dialog.isShowing()) {
            dialog.loadUrl(url);
            dialog.show();
        }
    }

    @Override
    public void hideView() {
        // Only dismisses, keeping the dialog and its loaded page for the next showView.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private class AppraiseDialog extends FineDialog {

        private AppraiseWebView webView;

        public AppraiseDialog(Context context, GroupManager groupManager) {
            super(context);
            setNoTitle(true);
            setTransparentBackground(true);
            wrapContentWidth();
            wrapContentHeight();

            setGravity(Gravity.CENTER);
            setCanceledOnTouchOutside(false);

            setGroupManager(groupManager);
            setGroupPriority(550);

            webView = new AppraiseWebView(TeacherAppraiseView.this.context);
            setContentView(webView);

            // size
            int width = (int) (LayoutMetrics.shortSide * 0.72f);
            // Height is 1.2 times the width, which is 0.72 of the screen's short side; a short
            // side of 1000 gives 720 by 864.
            int height = (int) (width * 1.2f / 1.0f);
            ImageUtils.setViewSize(webView, width, height);
            Log.e("TeacherAppraiseView", "size:" + width + ", " + height);
        }

        private void loadUrl(String url){
            webView.loadPage(url);
        }
    }

    /**
     * Inner rather than static, so its client can call the outer hideView.
     */
    private class AppraiseWebView extends WebViewExt {

        public AppraiseWebView(Context context) {
            super(context);

            // webview设置
            WebSettings webViewSettings = getSettings();
            webViewSettings.setJavaScriptEnabled(true);
            setTouchable(true);
            setWebViewClient(new WebViewClientAdapter() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Matches exact strings only. Returning true keeps the web view from loading
                    // these addresses, and every other URL falls through to the default handling.
                    if (url.equals("hqclasssdk://evaluation_cancel")) {
                        EduLog.logDebug("TeacherAppraiseView", "evaluation_cancel");
                        hideView();
                        return true;
                    } else if (url.equals("hqclasssdk://evaluation_success")) {
                        EduLog.logDebug("TeacherAppraiseView", "evaluation_success");
                        hideView();
                        EventBus.getDefault().post(new AppraiseSuccessEvent());
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        }
    }
}
