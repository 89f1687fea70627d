package com.zaltenex.im;

import android.os.Handler;
import android.os.Looper;

import com.zaltenex.classroom.ShadowClassRoomService;
import com.zaltenex.im.message.MessageSendStatus;
import com.zaltenex.im.user.ImConfig;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native IM library: a Robolectric shadow of its JNI class, switched on for every
 * start of the app by src/test/resources/robolectric.properties.
 * The native IM library on the JVM. No IM server is reachable from here, so a login is answered,
 * on the main thread, with the state FAIL; the room has no class assistants until a test sets
 * them ({@link #setAssistants}), and it knows the user info of those assistants only. A sent
 * text or picture is kept as the local side keeps it: it is handed back as the new message of the
 * logged-in user, named as the classroom login was told, still sending, and, there being no server
 * to take it, reported failed on the next main-thread turn (a resend likewise). An assistant
 * message may be {@link #ASSISTANT_MESSAGE_MAX_LENGTH} characters long. Every other native call answers nothing. Tests play the IM's messages with {@link ShadowClassRoomService#call}.
 */
@Implements(MessageService.class)
public class ShadowMessageService {
    @RealObject
    private MessageService real;

    /** The IM's limit of a text to a class assistant (the limit ConversationComponent describes). */
    public static final int ASSISTANT_MESSAGE_MAX_LENGTH = 200;

    private static String assistants;
    private long myUid;
    private long lastLocalId;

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

    /** The user info (UserInfoParser's JSON) of a class assistant the IM reports, else nothing. */
    @Implementation
    protected byte[] nativeGetUserInfo(long context, long uid) {
        try {
            org.json.JSONArray list = new org.json.JSONArray(assistants == null ? "[]" : assistants);
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getLong("uid") == uid) {
                    return list.getJSONObject(i).toString().getBytes();
                }
            }
        } catch (JSONException e) {
            // an unreadable list holds no one
        }
        return null;
    }

    @Implementation
    protected int nativeLogin(long context, long account, byte[] token, long context2, long appId) {
        myUid = account;
        new Handler(Looper.getMainLooper()).post(() ->
                ShadowClassRoomService.call(real, "onStateChange", 0));
        return 0;
    }

    @Implementation
    protected int nativeGetAssistantMessageMaxLength(long context) {
        return ASSISTANT_MESSAGE_MAX_LENGTH;
    }

    @Implementation
    protected byte[] nativeSendMessage(long context, int type, long receiver, byte[] content) {
        return send(type, receiver, 0, new String(content));
    }

    @Implementation
    protected byte[] nativeSendImage(long context, int type, long receiver, byte[] path, int width, int height, byte[] preUrl) {
        try {
            return send(type, receiver, 1, new JSONObject().put("path", new String(path)).put("width", width).put("height", height));
        } catch (JSONException e) {
            return null;
        }
    }

    @Implementation
    protected void nativeResendMessage(long context, int type, long receiver, long id) {
        fail(type, receiver, id);
    }

    /** The new message of the logged-in user (MessageParser's JSON), sending, then failed. */
    private byte[] send(int type, long receiver, int contentType, Object content) {
        try {
            long localId = ++lastLocalId;
            JSONObject message = new JSONObject().put("localId", localId).put("type", type)
                    .put("partnerId", receiver).put("receiverId", receiver).put("senderId", myUid)
                    .put("senderName", ShadowClassRoomService.userName)
                    .put("senderRole", ImConfig.STUDENT.getValue()).put("timestamp", System.currentTimeMillis() / 1000)
                    .put("sendStatus", MessageSendStatus.SENDING.getValue()).put("contentType", contentType)
                    .put("content", content);
            fail(type, receiver, localId);
            return message.toString().getBytes();
        } catch (JSONException e) {
            return null;
        }
    }

    private void fail(int type, long receiver, long localId) {
        new Handler(Looper.getMainLooper()).post(() -> ShadowClassRoomService.call(real, "onMessageStatusChange",
                type, receiver, localId, MessageSendStatus.SEND_FAIL.getValue()));
    }
}
