/*
 * Base activity that gives subclasses MVP view behaviour and analytics hooks. onResume and onPause
 * call the overridable trackResume and trackPause after the framework callbacks. The
 * screen-tracking interface reports the class name and no extra properties.
 */
package com.lorlanex.android.platform;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlanex.android.platform.mvp.MvpView;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity 基类
 */
public class BaseActivity extends AppCompatActivity implements MvpView, ScreenAutoTracker {

    private String pageName;

    @Override
    protected void onResume() {
        super.onResume();
        trackResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        trackPause();
    }

    /**
     * Runs after super.onResume on every resume; the default does nothing.
     */
    protected void trackResume() {
        // 供子类覆写
    }

    protected void trackPause() {
        // 供子类覆写
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Returning null adds no custom properties to the screen event.
        return null;
    }

    @Override
    public String getScreenUrl() {
        // Uses the fully qualified class name, e.g. "com.lorlanex.android.platform.BaseActivity". It
        // is null for anonymous or local classes.
        return getClass().getCanonicalName();
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public boolean isActive() {
        // Reports the view as usable until finish has been called.
        return !isFinishing();
    }

    @Override
    public void showLoading() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void hideLoading() {
        ProgressDialogUtils.dismissProgressDialog();
    }
}
