/*
 * Re-binds the push account to the current user's id through PushClientHelper on every broadcast
 * it receives.
 */
package com.zaltenex.newclass.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltenex.newclass.push.PushClientHelper;
import com.zaltenex.newclass.utils.UserUtils;

public class WakeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushClientHelper.setUserAccount(context, UserUtils.getUserId());
    }
}
