package com.zaltenex.classroom;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the native classroom library (libhqwxclassroom): a Robolectric shadow of its JNI
 * class, switched on for every start of the app by src/test/resources/robolectric.properties.
 * The native classroom (libhqwxclassroom) on the JVM. No classroom server is reachable from here,
 * so a login keeps the user's name it is handed ({@link #userName}, which the IM stand-in gives the
 * user's own messages) and is answered, on the main thread, as a failed connection: onLogin(false)
 * and onEnterClassroom(false). The room has no name and no live platform until a test plays them.
 * {@link #call} plays any other message of the native side into the Java listeners.
 */
@Implements(ClassRoomService.class)
public class ShadowClassRoomService {
    /** The reason of a login that could not reach the classroom. */
    public static final int UNREACHABLE = -1;

    @RealObject
    private ClassRoomService real;
    private String platform;
    private String roomName;
    /** The user's name the app handed the last login (EduManager.login passes it second). */
    public static String userName;

    @Implementation
    protected long nativeInit(long roomId, long userId, String appId, String server, int loginMode,
                              String userName, String srcHost, String deviceId, String brief, boolean flag) {
        return roomId;
    }

    @Implementation
    protected void nativeLogin(long context, String account, String name, String token) {
        userName = name;
        new Handler(Looper.getMainLooper()).post(() -> {
            call(real, "onLogin", false, UNREACHABLE, new byte[0]);
            call(real, "onEnterClassroom", false, new byte[0]);
        });
    }

    @Implementation
    protected byte[] nativeGetRoomName(long context) {
        return roomName == null ? null : roomName.getBytes();
    }

    @Implementation
    protected byte[] nativeGetCurLivePlatform(long context) {
        return platform == null ? null : platform.getBytes();
    }

    /** Sets what the classroom answers as its room name and live platform (JSON). */
    public void setRoom(String roomName, String platformJson) {
        this.roomName = roomName;
        this.platform = platformJson;
    }

    /** Calls a callback of a Java face (named once in its class) as its native side does. */
    public static void call(Object service, String callback, Object... args) {
        for (Method m : service.getClass().getDeclaredMethods()) {
            if (m.getName().equals(callback)) {
                try {
                    m.setAccessible(true);
                    m.invoke(service, args);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalStateException(callback, e);
                }
                return;
            }
        }
        throw new IllegalArgumentException(callback);
    }
}
