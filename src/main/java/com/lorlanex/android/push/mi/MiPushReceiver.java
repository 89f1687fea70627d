/*
 * Receives Xiaomi push callbacks and forwards them to the listener stored in PushManager, logging
 * each one first. A successful register result also creates the PushManager client, which is what
 * makes getPushClient non-null. Each message callback checks for a null listener, so messages that
 * arrive before setMessageListener are only logged.
 */
package com.lorlanex.android.push.mi;

import android.content.Context;
import android.text.TextUtils;

import com.edu.push.IPushClient;
import com.lorlanex.android.push.HqPushLog;
import com.lorlanex.android.push.IPushMessageHandleListener;
import com.lorlanex.android.push.PushManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        HqPushLog.log("MiPushReceiver-onReceiveRegisterResult: " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The first command argument is taken as the registration value; a null or empty list
        // yields null, which is still passed on.
        String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        if ("register".equals(command)) {
            // Only result code 0 counts as success; other codes and other commands are only
            // logged.
            if (miPushCommandMessage.getResultCode() == 0) {
                // The client is created before the listener is told, so onRegisterSuccess can
                // already use getPushClient.
                PushManager.getInstance().createPushClient(IPushClient.Way.KPUSH_WAY_MIPUSH, cmdArg1);
                IPushMessageHandleListener listener = PushManager.getInstance().getMessageListener();
                if (listener != null) {
                    listener.onRegisterSuccess(context, cmdArg1);
                }
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
        HqPushLog.log("MiPushReceiver-onReceivePassThroughMessage: " + miPushMessage.toString());
        IPushMessageHandleListener listener = PushManager.getInstance().getMessageListener();
        if (listener != null) {
            listener.onThroughMessageArrived(context, miPushMessage.getTitle(), miPushMessage.getContent());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        HqPushLog.log("MiPushReceiver-onNotificationMessageClicked: " + miPushMessage.toString());
        IPushMessageHandleListener listener = PushManager.getInstance().getMessageListener();
        if (listener != null) {
            listener.onNotificationMessageClicked(context, miPushMessage.getTitle(), miPushMessage.getContent());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        HqPushLog.log("MiPushReceiver-onNotificationMessageArrived: " + miPushMessage.toString());
        IPushMessageHandleListener listener = PushManager.getInstance().getMessageListener();
        if (listener != null) {
            // Defaults to foreground when the flag is absent; when it is present only "1" means
            // foreground, so "0" or "true" give false.
            boolean isForeground = true;
            if (miPushMessage.getExtra().containsKey("notify_foreground")) {
                String foreground = miPushMessage.getExtra().get("notify_foreground");
                isForeground = TextUtils.equals("1", foreground);
            }
            listener.onNotificationMessageArrived(context, miPushMessage.getTitle(), miPushMessage.getContent(), isForeground);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Logs before calling super, unlike the other callbacks.
        HqPushLog.log("MiPushReceiver-onCommandResult: " + miPushCommandMessage.toString());
        super.onCommandResult(context, miPushCommandMessage);
    }
}
