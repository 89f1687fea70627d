package com.zaltenex.edu.module.goods.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zaltenex.edu.EduLog;
import com.zaltenex.ghost.utils.StringUtils2;
import com.zaltenex.ghost.widget.webview.WebViewClientAdapter;
import com.zaltenex.ghost.widget.webview.WebViewExt;

import java.util.HashMap;
import java.util.Map;

public class GoodsWebView extends WebViewExt {

    private Callback callback;

    private boolean pageLoaded = false;
    /**
     * There is one slot per kind, so a later call before load overwrites an earlier one, and only
     * the newest value of each kind is replayed.
     */
    private String pendingNumberUrl;
    private String pendingTeamsUrl;
    private String pendingProductsUrl;

    public GoodsWebView(Context context) {
        super(context);
        initWebView();
    }

    public GoodsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    private void initWebView() {
        pageLoaded = false;

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        setWebViewClient(new WebViewClientAdapter() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both handlers return true, so the WebView never navigates to these schemes.
                if (url.startsWith("hqclasssdk://closeWindow")) {
                    return onCloseWindow(url);
                } else if (url.startsWith("app://")) {
                    return onOpenApp(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // 页面加载完成后补发加载期间缓存的脚本
                if (view.getProgress() == 100) {
                    // onPageFinished may fire more than once. This flag limits the replay to the
                    // first callback that reports progress 100.
                    if (!pageLoaded) {
                        if (!StringUtils2.isEmpty(pendingTeamsUrl)){
                            GoodsWebView.this.runJavascript(pendingTeamsUrl);
                        }
                        if (!StringUtils2.isEmpty(pendingProductsUrl)) {
                            GoodsWebView.this.runJavascript(pendingProductsUrl);
                        }
                        if (!StringUtils2.isEmpty(pendingNumberUrl)) {
                            GoodsWebView.this.runJavascript(pendingNumberUrl);
                        }
                        // From now on the setters run their scripts at once instead of storing
                        // them.
                        pageLoaded = true;
                    }
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void loadGoodsUrl(String appId, String appVersion, String token, String lessonId, long roomId) {
        // A HashMap gives no fixed order, so the parameter order in the query varies. The first
        // entry gets '?' and the others get '&'. Only the values are URI-encoded; for example,
        // room 12 becomes room_id=12.
        Map<String, String> localParam = new HashMap<>();
        localParam.put("_os", "1");
        localParam.put("os", "2");
        localParam.put("appid", appId);
        localParam.put("term_version", appVersion);
        localParam.put("zaltenex_token", token);
        localParam.put("lesson_id", lessonId);
        localParam.put("room_id", roomId + "");
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : localParam.entrySet()) {
            if (builder.length() == 0) {
                builder.append("?");
            } else {
                builder.append("&");
            }
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(Uri.encode(entry.getValue()));
        }
        // The query is appended after the '#' route, so it is part of the fragment. The browser
        // does not send it to the server; the page script reads it.
        String url = "https://mapp.example/statics/m/js/AppLivePush/#/pages/coursePush/index" + builder;
        EduLog.logDebug("GoodsWebView", "set goods url for lesson " + lessonId + ", room " + roomId);
        loadPage(url);
    }

    //\"AppCallJs.PushActivityId([3,4,5])\"
    public void setTeams(long[] teamIds) {
        // A null or empty team list produces no script, so an emptied list is not pushed to the
        // page. setProducts, in contrast, sends PushCourseId([]).
        if (teamIds != null && teamIds.length > 0) {
            String url = "AppCallJs.PushActivityId(["+ buildIdList(teamIds) + "])";
            EduLog.logDebug("GoodsWebView", "setTeams url :" + url + "," + pageLoaded);
            if (!pageLoaded) {
                pendingTeamsUrl = url;
            } else {
                runJavascript(url);
            }
        }
    }

    //\"AppCallJs.PushCourseId([1,2,3])\"
    public void setProducts(long[] productIds) {
        String url = "AppCallJs.PushCourseId(["+ buildIdList(productIds) + "])";
        EduLog.logDebug("GoodsWebView", "PushCourseId url :" + url + "," + pageLoaded);
        if (!pageLoaded) {
            pendingProductsUrl = url;
        } else {
            runJavascript(url);
        }
    }

    /**
     * The ids are joined with commas and no trailing separator. For example, [3,4,5] gives
     * "3,4,5", and an empty array gives "".
     */
    private String buildIdList(long[] ids) {
        String idList = "";
        int length = ids.length;
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                idList += ids[i];
            } else {
                idList += ids[i] + ",";
            }
        }
        return idList;
    }

    // "AppCallJs.UpdateBuyCount('{need_show_base:1,base_count:66,data:100}')"
    public void updateBuyCount(boolean show, String number, int baseCount) {
        // 转义后放入单引号字符串，避免脚本注入
        String safeNumber = number == null ? null : number.replace("\\", "\\\\").replace("'", "\\'");
        // The count text is inserted unquoted as the data value, and a null number becomes
        // data:null through string concatenation. For example, show=false with base 0 and "12"
        // gives need_show_base:0,base_count:0,data:12.
        String url = "AppCallJs.UpdateBuyCount('{need_show_base:" + (show ? 1 : 0)
                + ",base_count:" + baseCount + ",data:" + safeNumber + "}')";
        EduLog.logDebug("GoodsWebView", "updateNumber url" + url + "," + pageLoaded);
        if (!pageLoaded) {
            pendingNumberUrl = url;
        } else {
            runJavascript(url);
        }
    }

    /**
     * The navigation is consumed even when no callback is set.
     */
    private boolean onCloseWindow(String url) {
        if (callback != null) {
            callback.onClose();
        }
        return true;
    }

    private boolean onOpenApp(String url) {
        if (callback != null) {
            callback.processOpenApp(url);
        }
        return true;
    }

    public interface Callback {
        void onClose();
        void processOpenApp(String url);
    }
}
