/*
 * Builds the properties for automatic screen tracking: a title, which is the runtime class's
 * simple name unless getTrackTitle is overridden, and the exam id from getExamId, which is null
 * unless a subclass overrides it; no screen URL is given.
 */
package com.zaltenex.newclass.discover.base;

import com.lorlanex.android.platform.BaseFragment;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDiscoverFragment extends BaseFragment implements ScreenAutoTracker {
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("$title", getTrackTitle());
        properties.put("examinationID", getExamId());
        return properties;
    }

    protected String getTrackTitle() {
        return getClass().getSimpleName();
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    protected String getExamId() {
        return null;
    }
}
