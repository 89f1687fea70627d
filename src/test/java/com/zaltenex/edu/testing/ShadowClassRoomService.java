package com.zaltenex.edu.testing;

import android.os.Handler;
import android.os.Looper;

import com.zaltenex.classroom.ClassRoomService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The native classroom (libhqwxclassroom) on the JVM. No classroom server is reachable from here,
 * so a login is answered, on the main thread, as a failed connection: onLogin(false) and
 * onEnterClassroom(false). The room has no name and no live platform until a test plays them.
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

    @Implementation
    protected long nativeInit(long roomId, long userId, String appId, String server, int loginMode,
                              String userName, String srcHost, String deviceId, String brief, boolean flag) {
        return roomId;
    }

    @Implementation
    protected void nativeLogin(long context, String account, String pwd, String token) {
        new Handler(Looper.getMainLooper()).post(() -> {
            call(real, "onLogin", ClassParameter.from(boolean.class, false),
                    ClassParameter.from(int.class, UNREACHABLE), ClassParameter.from(byte[].class, new byte[0]));
            call(real, "onEnterClassroom", ClassParameter.from(boolean.class, false),
                    ClassParameter.from(byte[].class, new byte[0]));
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

    /** Calls a callback of the Java face as its native side does. */
    public static Object call(Object service, String callback, ClassParameter<?>... args) {
        return ReflectionHelpers.callInstanceMethod(service, callback, args);
    }
}
