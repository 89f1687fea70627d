/*
 * Web view that loads the student coupon page and treats links with the hqclasssdk scheme as
 * commands from that page. loadCouponUrl builds the page address from coupon ids and app values.
 * The page then signals close, claimed coupon ids or a selection string through intercepted links.
 * The selection string is kept in isSetIds and sent back as isset_ids on the next load, so it
 * carries over between loads for the life of this view.
 */
package com.zaltenex.edu.module.coupon.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.zaltenex.edu.EduLog;
import com.zaltenex.ghost.widget.webview.WebViewClientAdapter;
import com.zaltenex.ghost.widget.webview.WebViewExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CouponWebView extends WebViewExt {
    private Callback callback;
    private String isSetIds = "";

    public interface Callback {
        void onCouponReceived(List<Integer> couponIds);
        void onClose();
    }

    public CouponWebView(Context context) {
        super(context);
        init();
    }

    public CouponWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * JavaScript must be on for the page to run. Each recognised command returns true so the web
     * view does not try to load the custom-scheme link itself, and any other link falls back to
     * the default handling.
     */
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClientAdapter() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("hqclasssdk://closeWindow")) {
                    return onCloseWindow(url);
                }
                else if (url.startsWith("hqclasssdk://getCoupon")) {
                    return handleGetCoupon(url);
                }
                else if (url.startsWith("hqclasssdk://setData")) {
                    return handleSetData(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Nothing is loaded when the id list is null or empty, so the current page stays. Ids are
     * joined with commas, so [12, 34] becomes activity_id=12,34. Only the token is URL-encoded,
     * and because the map is a HashMap the order of the query parameters is not fixed.
     */
    public void loadCouponUrl(String bizId, String appVersion, String token, List<Integer> couponDatas) {
        if (couponDatas != null && couponDatas.size() > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("activity_id", TextUtils.join(",", couponDatas));
            params.put("zaltenex_token", Uri.encode(token));
            params.put("_os", "1");
            params.put("os", "2");
            params.put("appid", bizId);
            params.put("term_version", appVersion);
            params.put("ori", "1");
            params.put("isset_ids", this.isSetIds);
            StringBuilder msg = new StringBuilder();
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                if (msg.length() == 0) {
                    msg.append("?");
                } else {
                    msg.append("&");
                }
                Map.Entry entry = (Map.Entry) it.next();
                msg.append((String) entry.getKey())
                        .append("=")
                        .append((String) entry.getValue());
            }
            String baseUrl = "https://mapp.coupons.example/mobile/goodspush/student/coupons";
            String url = baseUrl + msg;
            // the query carries the user token, so only the page address is logged
            EduLog.logDebug("CouponWebView", "set coupon url "+baseUrl);
            loadPage(url);
        }
    }

    private boolean onCloseWindow(String url) {
        if (callback != null) {
            callback.onClose();
        }
        return true;
    }

    /**
     * Claimed ids come from the activity_id query value. The callback fires only for a non-empty
     * result, and a parse failure is logged and the link is still consumed.
     */
    private boolean handleGetCoupon(String url) {
        EduLog.logVerbose("CouponWebView", "get coupon " + url);
        List<Integer> couponIds;
        try {
            couponIds = parseCouponIds(Uri.parse(url).getQueryParameter("activity_id"));
            if (callback != null && couponIds.size() > 0) {
                callback.onCouponReceived(couponIds);
            }
        } catch (Exception e) {
            EduLog.logInfo("CouponWebView", "parse get coupon fail, url: " + url);
        }
        return true;
    }

    /**
     * A missing, empty or literal "null" isset_cids resets the stored selection to an empty
     * string; on failure the previous value is kept.
     */
    private boolean handleSetData(String url) {
        EduLog.logVerbose("CouponWebView", "selected coupon id " + url);
        try {
            String text = Uri.parse(url).getQueryParameter("isset_cids");
            if (TextUtils.isEmpty(text) || text.equalsIgnoreCase("null")) {
                text = "";
            }
            isSetIds = text;
        } catch (Exception e) {
            EduLog.logInfo("CouponWebView", "parse selected coupon id fail, url: " + url);
        }
        return true;
    }

    /**
     * Entries that are not integers are skipped, so "5,x,7" yields [5, 7]; empty or "null" input
     * gives an immutable empty list.
     */
    private List<Integer> parseCouponIds(String s) {
        if (TextUtils.isEmpty(s) || s.equalsIgnoreCase("null")) return Collections.emptyList();
        String ids[] = s.split(",");
        List<Integer> couponIds = new ArrayList<>(ids.length);
        for (int i = 0; i < ids.length; ++i) {
            try {
                int id = Integer.parseInt(ids[i]);
                couponIds.add(id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return couponIds;
    }
}
