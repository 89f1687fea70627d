/*
 * Fragment base that reports screen-tracking properties: the page title, which defaults to the
 * class's simple name, and the examinationID from the app service.
 */
package com.zaltenex.newclass.order.base;

import com.lorlanex.android.platform.BaseFragment;
import com.lorlanex.android.service.ServiceLocator;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackedFragment extends BaseFragment implements ScreenAutoTracker {

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("$title", getPageTitle());
        jsonObject.put("examinationID", ServiceLocator.getAppService().getIntentIdString());
        return jsonObject;
    }

    protected String getPageTitle() {
        return this.getClass().getSimpleName();
    }

    /**
     * Reports no screen URL; subclasses may override this.
     */
    @Override
    public String getScreenUrl() {
        return null;
    }
}
