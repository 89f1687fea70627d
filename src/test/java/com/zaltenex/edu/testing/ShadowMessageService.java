package com.zaltenex.edu.testing;

import android.os.Handler;
import android.os.Looper;

import com.zaltenex.im.MessageService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The native IM library on the JVM. No IM server is reachable from here, so a login is answered,
 * on the main thread, with the state FAIL; the room has no class assistants until a test sets
 * them ({@link #setAssistants}), and every other native call answers nothing. Tests play the
 * IM's messages with {@link ShadowClassRoomService#call}.
 */
@Implements(MessageService.class)
public class ShadowMessageService {
    @RealObject
    private MessageService real;

    private static String assistants;

    /** The class assistants the IM reports (its JSON list), or null for none. */
    public static void setAssistants(String json) {
        assistants = json;
    }

    @org.robolectric.annotation.Resetter
    public static void reset() {
        assistants = null;
    }

    @Implementation
    protected boolean nativeIsAssistantEnable(long context) {
        return assistants != null;
    }

    @Implementation
    protected byte[] nativeGetAssistantList(long context) {
        return assistants == null ? null : assistants.getBytes();
    }

    @Implementation
    protected long nativeGetAssistantUid(long context) {
        try {
            return assistants == null ? 0 : new org.json.JSONArray(assistants).getJSONObject(0).getLong("uid");
        } catch (org.json.JSONException e) {
            return 0;
        }
    }

    @Implementation
    protected int nativeLogin(long context, long account, byte[] token, long context2, long appId) {
        new Handler(Looper.getMainLooper()).post(() ->
                ShadowClassRoomService.call(real, "onStateChange", ClassParameter.from(int.class, 0)));
        return 0;
    }
}
