/*
 * Pull-to-refresh header built in code: a progress circle beside a title line and a last-update
 * line. PtrFrameLayout drives it through the PtrUIHandler callbacks, which switch the title
 * between pull, release, refreshing and done texts. The circle shows only from refresh begin until
 * complete. The time of the last completed refresh is stored in SharedPreferences under a key set
 * by the caller, and shown as relative text when a pull is prepared. Without a key, no time is
 * saved or shown.
 */
package com.zaltenex.newclass.widget.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 默认下拉刷新header：进度圈、状态文字和最后更新时间
 */
public class PtrClassicDefaultHeader extends LinearLayout implements PtrUIHandler {

    /**
     * Preferences file used by every header; each key holds one refresh time in milliseconds.
     */
    private static final String SHARED_PREFERENCE_NAME = "ptr_classic_last_update";

    private ProgressBar progressBar;
    private TextView titleText;
    private TextView lastUpdateText;

    private String lastUpdateTimeKey;
    /**
     * -1 means no stored time.
     */
    private long lastUpdateTime = -1;

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(getContext());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // INVISIBLE keeps the circle's 20 dp of space, so the text does not shift when the circle
        // appears.
        progressBar.setVisibility(INVISIBLE);
        addView(progressBar, new LayoutParams(size, size));

        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(VERTICAL);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText = new TextView(getContext());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lastUpdateText = new TextView(getContext());
        lastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        lastUpdateText.setVisibility(GONE);
        textLayout.addView(titleText);
        textLayout.addView(lastUpdateText);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding;
        addView(textLayout, textParams);

        titleText.setText("下拉刷新");
    }

    /**
     * 设置保存最后更新时间所用的key
     */
    public void setLastUpdateTimeKey(String key) {
        // An empty key is ignored and any earlier key stays in use.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        lastUpdateTimeKey = key;
    }

    /**
     * 以对象的类名作为最后更新时间的key
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // Every header given an object of the same class shares one stored time.
        setLastUpdateTimeKey(object.getClass().getName());
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private void showLastUpdateTime() {
        String text = getLastUpdateTimeText();
        if (TextUtils.isEmpty(text)) {
            lastUpdateText.setVisibility(GONE);
        } else {
            lastUpdateText.setVisibility(VISIBLE);
            lastUpdateText.setText(text);
        }
    }

    private String getLastUpdateTimeText() {
        if (TextUtils.isEmpty(lastUpdateTimeKey)) {
            return null;
        }
        // -1 is the default returned for a missing key.
        lastUpdateTime = getPreferences().getLong(lastUpdateTimeKey, -1);
        if (lastUpdateTime == -1) {
            return null;
        }
        long diff = System.currentTimeMillis() - lastUpdateTime;
        int seconds = (int) (diff / 1000);
        // No text for a stored time in the future or less than a second ago.
        if (diff < 0 || seconds <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder("上次更新: ");
        // 150 s gives 2 minutes and 7200 s gives 2 hours; a day or more shows the stored date and
        // time instead.
        if (seconds < 60) {
            sb.append(seconds).append("秒前");
        } else if (seconds < 3600) {
            sb.append(seconds / 60).append("分钟前");
        } else if (seconds < 86400) {
            sb.append(seconds / 3600).append("小时前");
        } else {
            sb.append(new java.text.SimpleDateFormat("yy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(lastUpdateTime)));
        }
        return sb.toString();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(INVISIBLE);
        titleText.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(INVISIBLE);
        titleText.setText("下拉刷新");
        showLastUpdateTime();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(VISIBLE);
        titleText.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(INVISIBLE);
        titleText.setText("刷新完成");
        // Saved only when a key is set; apply writes in the background.
        if (!TextUtils.isEmpty(lastUpdateTimeKey)) {
            lastUpdateTime = System.currentTimeMillis();
            getPreferences().edit().putLong(lastUpdateTimeKey, lastUpdateTime).apply();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, int offset, int headerHeight) {
        // The prompt only changes while the finger is down and no refresh is running.
        if (!isUnderTouch || frame.isRefreshing()) {
            return;
        }
        // Pulling at least the header's height shows the release prompt: with height 60, offset 72
        // shows it and offset 50 does not.
        titleText.setText(offset >= headerHeight ? "释放刷新" : "下拉刷新");
    }
}
