/*
 * Displays one piece of material in a web view, loaded either by numeric id or by URL. onCreate
 * picks the source: an id other than -1 wins, otherwise a non-empty URL, and if neither is present
 * nothing loads. The presenter reports back through an OnRefreshViewEvent listener; success writes
 * the returned HTML into the web view, and failure shows a retry view that repeats the same load.
 * After each page finishes, a script gives every image a click handler that calls
 * ImageJsInterface.openImage under the name "imagelistner", which opens the image viewer.
 */
package com.zaltenex.newclass.cloudschool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.ui.imageviewer.ImageViewerActivity;
import com.zaltenex.newclass.widget.DataFailedView;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.widgets.HqWebView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import rx.subscriptions.CompositeSubscription;

public class InnerMaterialActivity extends AppBaseActivity {
    private int materialId;
    private String materialUrl;
    /**
     * Created in onCreate, passed into every presenter load, and unsubscribed in onDestroy so
     * pending loads stop delivering.
     */
    protected CompositeSubscription subscriptions;
    private InnerMaterialActivityPresenter presenter;
    private DataFailedView failedView;

    private HqWebView webView;

    /**
     * Two entry points with different extra keys: "materialId" for an id and "extra_materialUrl"
     * for a URL.
     */
    public static void start(Context context, int materialId) {
        Intent intent = new Intent(context, InnerMaterialActivity.class);
        intent.putExtra("materialId", materialId);
        context.startActivity(intent);
    }

    public static void start(Context context, String materialUrl) {
        Intent intent = new Intent(context, InnerMaterialActivity.class);
        intent.putExtra("extra_materialUrl", materialUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_material);

        subscriptions = new CompositeSubscription();
        // -1 marks a missing id and sends onCreate to the URL branch.
        materialId = getIntent().getIntExtra("materialId", -1);
        materialUrl = getIntent().getStringExtra("extra_materialUrl");

        webView = (HqWebView) findViewById(R.id.web_view);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v, TitleBar titleBar) {
                finish();
            }
        });

        failedView = (DataFailedView)findViewById(R.id.data_failed_view);
        failedView.hide();

        presenter = new InnerMaterialActivityPresenter();
        // The listener is set before the first load so the presenter's callbacks have a target.
        initPresenterListener();
        if (materialId != -1) {
            failedView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    presenter.loadInnerMaterial(subscriptions ,materialId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            presenter.loadInnerMaterial(subscriptions ,materialId);
        }else if(!TextUtils.isEmpty(materialUrl)){
            titleBar.setTitle("在线资料");
            failedView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    presenter.loadCachedInnerMaterial(subscriptions ,materialUrl);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            presenter.loadCachedInnerMaterial(subscriptions,materialUrl);
        }
    }



    private void initPresenterListener(){
        presenter.setListener(new InnerMaterialActivityPresenter.OnRefreshViewEvent() {
            @Override
            public void showLoadingDialog() {
                ProgressDialogUtils.showProgressDialog(InnerMaterialActivity.this);
            }

            @Override
            public void dismissLoadingDialog() {
                ProgressDialogUtils.dismissProgressDialog();
            }

            @SuppressLint("AddJavascriptInterface")
            @Override
            public void refreshListDate(String resp) {
                failedView.hide();
                WebSettings settings = webView.getSettings();
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                settings.setJavaScriptEnabled(true);
                settings.setLoadsImagesAutomatically(true);
                settings.setDefaultTextEncodingName("utf-8");

                // 屏蔽长按
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });

                // This name must match window.imagelistner in injectImageClickScript.
                webView.addJavascriptInterface(new ImageJsInterface(InnerMaterialActivity.this), "imagelistner");
                webView.setWebViewClient(new PageWebViewClient());
                webView.loadUrl("about:blank");
                // Html.fromHtml(...).toString() strips tags and decodes entities. Markup therefore
                // survives only if resp carries it entity-escaped, for example "&lt;img&gt;"
                // becomes "<img>".
                webView.loadDataWithBaseURL(null, Html.fromHtml(resp).toString(), "text/html", "utf-8", null);
            }

            @Override
            public void onNoData() {
                failedView.showEmpty("暂无任务");
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error("", throwable);
                // The failed view's click listener, set in onCreate, retries the same load.
                failedView.showLoadFailed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base teardown, and the subscriptions are cancelled
        // afterwards.
        webView.destroy();
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    // 为页面中的图片绑定点击事件，点击时调用 openImage
    private void injectImageClickScript(){
        // Only img elements present when the script runs get a handler, which is why it is run
        // from onPageFinished.
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  "
                + "{"
                + "    objs[i].onclick=function()  "
                + "    {  "
                + "        window.imagelistner.openImage(this.src);  "
                + "    }  "
                + "}"
                + "})()");
    }

    /**
     * JavaScript is switched on again at the start and end of each page; every other override
     * defers to the WebViewClient defaults.
     */
    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            injectImageClickScript();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public class ImageJsInterface{

        private Context context;

        public ImageJsInterface(Context context){
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String img){
            System.out.println(img);

            // The argument is the clicked image's src as read by the page script, and it is passed
            // to the viewer unchanged.
            startActivity(ImageViewerActivity.newIntent(InnerMaterialActivity.this, img));
        }
    }

}
