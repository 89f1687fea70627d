/*
 * Shows the rank list as a web page inside a full-screen dialog. showView opens the dialog and
 * loads the page with the app token in its query, and update pushes rank data into the page by
 * running a JavaScript call. RankPresenter drives these calls, and the view links itself to the
 * presenter through attachPresenter. destroy detaches from the presenter and releases the dialog
 * and its web view; after it, rankDialog is null, so showView, hideView and update must not be
 * called.
 */
package com.zaltenex.edu.module.rank.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.FineDialog;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.utils.ImageUtils;
import com.zaltenex.ghost.widget.webview.WebViewExt;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class RankView implements RankContract.View {
    private Context context;
    private RankContract.Presenter presenter;

    private RankDialog rankDialog;

    @Override
    public void setPresenter(RankContract.Presenter presenter) {
        attachPresenter((RankContract.Presenter) presenter);
    }

    public RankView(Context context, GroupManager groupManager) {
        this.context = context;
        rankDialog = new RankDialog(context, groupManager);
    }

    public void attachPresenter(RankContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // Detaches first so presenter handlers stop calling into this view before the dialog is
        // torn down.
        presenter.detachView();

        if (rankDialog != null) {
            rankDialog.dismiss();
            rankDialog.release();
            rankDialog = null;
        }
    }

    @Override
    public void showView() {
        EduLog.logDebug("RankView", "showView");

        rankDialog.show();

        // HashMap iteration order is unspecified, so the parameter order in the query can vary;
        // only the first entry gets '?' and the rest '&'. Only the token is URI-encoded, because
        // the other values are fixed digits.
        Map<String, String> params = new HashMap<>();
        params.put("_os", "1");  // 固定值
        params.put("os", "2");  // 固定值
        params.put("zaltenex_token", android.net.Uri.encode(presenter.getAppToken()));
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, String> item : params.entrySet()) {
            if (buffer.length() == 0) {
                buffer.append("?");
            } else {
                buffer.append("&");
            }
            buffer.append(item.getKey()).append("=").append(item.getValue());
        }
        String url = "https://mobile.example/mobile/goodspush/student/rank" + buffer;
        rankDialog.loadUrl(url);
    }

    @Override
    public void hideView() {
        rankDialog.dismiss();
    }

    @Override
    public void update(String data) {
        EduLog.logDebug("RankView", "update " + data);
        // 转义后放入 JS 单引号字符串
        String escaped = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are escaped before quotes so the backslashes added for quotes are not
        // doubled. For example, data a'b becomes a\'b, and with uid 42 the script is
        // pushData('a\'b', 42,'IsHqUid').
        String script = "pushData('" + escaped + "', " + presenter.getUid() + ",'IsHqUid')";
        rankDialog.executeScript(script);
    }

    /**
     * Dialog holding the rank web view; its size and which close button is visible follow the
     * screen orientation, and its views are looked up by bindCloseButtons.
     */
    private class RankDialog extends FineDialog {
        private WebViewExt webView;

        private View portraitCloseButton;
        private View landscapeCloseButton;

        public RankDialog(Context context, GroupManager groupManager) {
            super(context);

            setFullScreen(true);
            setDimBehind(true);
            hideTitle();
            setTransparentBackground();
            setCenterInParent();

            setCanceledOnTouchOutside(false);
            setGroupManager(groupManager);
            // Joins the given GroupManager with priority 400; how priorities compare is decided
            // inside FineDialog and GroupManager.
            setGroupPriority(400);

            setOnOrientationListener(new OnOrientationListener() {
                @Override
                public void onOrientationUpdate(FineDialog dialog, ScreenOrientation screenOrientation) {
                    if (screenOrientation == ScreenOrientation.Portrait) {
                        setSize(LayoutMetrics.shortSide, LayoutMetrics.longSide);

                        // bindCloseButtons only looks up fields that are still null, so calling it
                        // before touching the buttons is harmless even when the constructor
                        // already bound them.
                        bindCloseButtons();
                        portraitCloseButton.setVisibility(View.VISIBLE);
                        landscapeCloseButton.setVisibility(View.GONE);

                        // Example with shortSide 1080 and longSide 1920: the web view gets
                        // (int)(1080*0.88)=950 by (int)(1920*0.66)=1267.
                        int w = (int) (LayoutMetrics.shortSide * 0.88F);
                        int h = (int) (LayoutMetrics.longSide * 0.66F);
                        ImageUtils.setSize(webView, w, h);
                    }
                    else {
                        setSize(LayoutMetrics.landscapeWidth, LayoutMetrics.landscapeHeight);

                        bindCloseButtons();
                        portraitCloseButton.setVisibility(View.GONE);
                        landscapeCloseButton.setVisibility(View.VISIBLE);

                        // In landscape the width still comes from shortSide, not landscapeWidth,
                        // while the height is 90% of landscapeHeight; for example, 1000 gives 900.
                        int w = (int) (LayoutMetrics.shortSide * 0.88F);
                        int h = (int) (LayoutMetrics.landscapeHeight * 0.9F);
                        ImageUtils.setSize(webView, w, h);
                    }
                }
            });

            setContentView(R.layout.lc_dlg_rank);

            // Must follow setContentView because findViewById needs the inflated layout, and must
            // precede setTouchable, which uses webView.
            bindCloseButtons();

            webView.setTouchable(true);
        }

        public void loadUrl(String url) {
            webView.openUrl(url);
        }

        public void executeScript(String script) {
            webView.executeScript(script);
        }

        private void bindCloseButtons() {
            // Each lookup runs only while its field is null, so repeated calls from orientation
            // updates attach each listener once.
            if (portraitCloseButton == null) {
                portraitCloseButton = findViewById(R.id.lc_rank_close_p);
                portraitCloseButton.setClickable(true);
                portraitCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if (landscapeCloseButton == null) {
                landscapeCloseButton = findViewById(R.id.lc_rank_close_l);
                landscapeCloseButton.setClickable(true);
                landscapeCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            if (webView == null) {
                webView =  findViewById(R.id.lc_rank_webview);
                // JavaScript must be enabled for update's pushData call to run in the page.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public void release() {
            // After this, webView is null, so loadUrl and executeScript must not be called.
            super.release();

            if (webView != null) {
                webView.destroy();
                webView = null;
            }
        }
    }
}
