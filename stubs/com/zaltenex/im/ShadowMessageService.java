package com.zaltenex.im;

import android.os.Handler;
import android.os.Looper;

import com.zaltenex.classroom.ShadowClassRoomService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native IM library: a Robolectric shadow of its JNI class, switched on for every
 * start of the app by src/test/resources/robolectric.properties.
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
                ShadowClassRoomService.call(real, "onStateChange", 0));
        return 0;
    }
}
