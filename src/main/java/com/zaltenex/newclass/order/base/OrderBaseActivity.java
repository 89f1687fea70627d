/*
 * Base activity that owns a CompositeSubscription for the activity's lifetime, supplies tracking
 * properties, and routes Handler messages to an overridable hook. The composite is created in
 * onCreate and cleared in onDestroy, so subclasses should add subscriptions only between those
 * calls. WeakHandler forwards each message to onHandleMessage while the activity is still
 * reachable, and drops the message otherwise.
 */
package com.zaltenex.newclass.order.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.lorlanex.android.platform.AppBasePermissionivity;
import com.lorlanex.android.service.ServiceLocator;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class OrderBaseActivity extends AppBasePermissionivity {

    protected CompositeSubscription subscriptions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptions = new CompositeSubscription();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear unsubscribes every added subscription but leaves the composite usable.
        subscriptions.clear();
    }

    public CompositeSubscription getCompositeSubscription() {
        return subscriptions;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Tracking tags the page with the app service's intent id under examinationID.
        jsonObject.put("examinationID", ServiceLocator.getAppService().getIntentIdString());
        return jsonObject;
    }

    /**
     * The default ignores every message; subclasses override it to act on WeakHandler posts.
     */
    protected void onHandleMessage(Activity activity, Message msg) {

    }

    // Holds the activity weakly so pending messages do not leak it
    protected static class WeakHandler extends Handler {
        private WeakReference<OrderBaseActivity> activityRef;

        public WeakHandler(OrderBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderBaseActivity ref = activityRef.get();
            if (ref != null) {
                ref.onHandleMessage(ref, msg);
            }
        }
    }
}
