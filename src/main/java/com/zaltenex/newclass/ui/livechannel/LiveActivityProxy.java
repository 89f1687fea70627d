/*
 * Routed screen at /liveProxy whose router entry runs LoginInterceptor first, so the live room is
 * entered only after that check. launch packs LiveEnterParams into an extra and starts the route
 * with FLAG_ACTIVITY_NEW_TASK, which lets callers pass an application context. onCreate reads the
 * same extra back and hands its fields to LiveEnterHelper.
 */
package com.zaltenex.newclass.ui.livechannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sankuai.waimai.router.common.DefaultUriRequest;

@RouterUri(interceptors = LoginInterceptor.class, path = "/liveProxy")
public class LiveActivityProxy extends Activity {

    public static void launch(Context context, LiveEnterHelper.LiveEnterParams params) {
        new DefaultUriRequest(context, "/liveProxy")
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("extra_channel_params", params)
                .start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveEnterHelper.LiveEnterParams params = getIntent().getParcelableExtra("extra_channel_params");
        if (params != null){
            LiveEnterHelper enterHelper = new LiveEnterHelper(this, params.sid, params.ssid, params.roomName,
                    params.lessonId, true, params.roomId);
            enterHelper.enter();
        }

    }
}
