/*
 * Handles deep links: it reads the data URI from the launching intent, accepts only the edu24app
 * scheme, and for op 1 builds live-room parameters from the query string. It hands those
 * parameters to LiveActivityProxy, records an enter-course event, then opens the next page. Every
 * branch, valid or not, ends in finish(), so the activity never stays on screen. onCreate is the
 * only caller of handleIntent here and passes false.
 */
package com.zaltenex.newclass.ui.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.ui.livechannel.LiveActivityProxy;
import com.zaltenex.newclass.ui.selectcategory.SelectIntentExamActivity;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.zaltenex.newclass.utils.UriParamReader;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.yy.android.educommon.log.Logger;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent(), false);
    }

    /**
     * isOnNewIntent is only logged; it does not change which branch is taken.
     */
    private void handleIntent(Intent intent, boolean isOnNewIntent) {
        Logger.info(this, "isOnNewIntent: " + isOnNewIntent);
        if (intent == null) {
            finish();
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }

        // 处理跳转
        String scheme = uri.getScheme();
        if ("edu24app".equals(scheme)) {
            // A result of -1 is taken as no usable op and stops the flow before the switch is
            // reached.
            int op = UriParamReader.getInt(uri, "op");
            if (op == -1) {
                Logger.debug(this, "param op is -1");
                finish();
                return;
            }

            switch (op) {
                case 1: {
                    long sid = UriParamReader.getLong(uri, "sid");
                    long ssid = UriParamReader.getLong(uri, "ssid");
                    String roomName = uri.getQueryParameter("name");
                    long lessonId = UriParamReader.getLong(uri, "lessonId");
                    long roomId = UriParamReader.getLong(uri, "roomId");
                    // Only sid and ssid must be positive; name, lessonId and roomId are passed on
                    // as read, even when absent. For example, ?op=1&sid=5&ssid=0 stops here and no
                    // live screen is started.
                    if (sid <= 0 || ssid <= 0) {
                        Logger.warn(this, "sid or ssid is error!");
                        finish();
                        return;
                    }

                    long uid = UriParamReader.getLong(uri, "uid");
                    String token = uri.getQueryParameter("token");
                    LiveEnterHelper.LiveEnterParams params = new LiveEnterHelper.LiveEnterParams(
                            sid, ssid, roomName, lessonId, roomId
                    );
                    LiveActivityProxy.launch(getApplicationContext(), params);
                    EventTracker.trackEnterCourse(getApplicationContext(), "外部链接跳转", lessonId, roomName,
                            0, null, 0, null, 0, null, null, null, null, null);
                    // The next page is started right after the launch request, without waiting on
                    // the live room.
                    openNextPage();
                    finish();
                    break;
                }
                default: {
                    Logger.warn(this, "Param op is unknown: %d", op);
                    finish();
                    break;
                }
            }
        } else {
            finish();
        }
    }

    /**
     * HomeActivity is chosen when the stored intent exam id list is non-null and has at least one
     * entry; a null or empty list opens SelectIntentExamActivity instead, built with true as its
     * flag.
     */
    private void openNextPage() {
        startActivity(CommonPreferences.getInstance().getIntentExamIds() != null && CommonPreferences.getInstance().getIntentExamIds().size() > 0
                ? new Intent(getApplicationContext(), HomeActivity.class)
                : SelectIntentExamActivity.createIntent(getApplicationContext(),true));
    }
}
