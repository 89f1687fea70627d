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
 * on the main thread, with the state FAIL; every other native call answers nothing. Tests play
 * the IM's messages with {@link ShadowClassRoomService#call}.
 */
@Implements(MessageService.class)
public class ShadowMessageService {
    @RealObject
    private MessageService real;

    @Implementation
    protected int nativeLogin(long context, long account, byte[] token, long context2, long appId) {
        new Handler(Looper.getMainLooper()).post(() ->
                ShadowClassRoomService.call(real, "onStateChange", ClassParameter.from(int.class, 0)));
        return 0;
    }
}
