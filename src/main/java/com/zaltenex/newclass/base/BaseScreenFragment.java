/*
 * Fragment base for screen auto-tracking: each screen reports its title and the stored first exam
 * id as properties, and clears its Bridge state when destroyed.
 */
package com.zaltenex.newclass.base;

import com.zaltenex.newclass.storage.CommonPreferences;
import com.lorlanex.android.platform.BaseFragment;
import com.livefront.bridge.Bridge;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseScreenFragment extends BaseFragment implements ScreenAutoTracker {

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("$title", title());
        properties.put("examinationID",
            CommonPreferences.getInstance().getFirstIntentExamId());
        return properties;
    }

    /**
     * Subclasses override this for a readable title; the default is the class's simple name.
     */
    protected String title() {
        return getClass().getSimpleName();
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so this instance's Bridge state is cleared as it is torn
        // down.
        Bridge.clear(this);
    }
}
