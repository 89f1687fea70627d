package com.zaltenex.newclass.ui.messagecenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.DataManager;
import com.velrono.data.server.msgcenter.HQMessage;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.ui.imageviewer.ImageViewerActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.yy.android.educommon.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageDetailActivity extends AppBaseActivity implements MessageDetailContract.View {
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_date)
    TextView mDateTime;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    public static void start(Context context, long msgId) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("extra_msg_id", msgId);
        context.startActivity(intent);

    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        ButterKnife.bind(this);
        mTitleBar.setBottomViewVisibility(View.GONE);
        long msgId = getIntent().getLongExtra("extra_msg_id", 0);

        if(msgId > 0) {
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            //支持js打开新窗口
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setAllowFileAccess(true);
            settings.setSupportZoom(false);
            settings.setUseWideViewPort(true);
            mWebView.addJavascriptInterface(new ImageJsBridge(getApplicationContext()), "imagelistner");
            mWebView.setWebViewClient(new DetailWebViewClient());
            MessageDetailPresenter presenter = new MessageDetailPresenter(DataManager.getInstance().getMsgServerApi(), this);
            presenter.getMsgBody(msgId, UserUtils.getUserId(), UserUtils.getToken());
        } else {
            finish();
        }
    }

    @Override
    public void setPresenter(MessageDetailContract.Presenter presenter) {
        bindPresenter((MessageDetailContract.Presenter) presenter);
    }

    public void bindPresenter(MessageDetailContract.Presenter presenter) {

    }

    @Override
    public void onGetMsgBodySuccess(HQMessage msg) {
        mTitle.setText(msg.title);
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
        mDateTime.setText(df.format(new Date(msg.ctime * 1000L)));
        mWebView.loadDataWithBaseURL(null, msg.body, "text/html", "UTF-8", null);
    }

    @Override
    public void onGetMsgBodyFailure(Throwable error) {
        Logger.error(this, error);
        ToastUtils.show(this, error.getMessage());
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    private class DetailWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            addImageClickListener();
        }
    }

    /**
     * 给页面中的图片加上点击事件，点击后打开大图
     */
    private void addImageClickListener() {
        mWebView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                +"for(var i=0;i<objs.length;i++) "
                +" {"
                + "    objs[i].onclick=function() "
                + "     {"
                + "          window.imagelistner.openImage(this.src);"
                + "      }"
                + "  }"
                + "})()");
    }

    public class ImageJsBridge {
        private Context context;

        public ImageJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String img) {
            Intent intent = ImageViewerActivity.newIntent(context, img);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
