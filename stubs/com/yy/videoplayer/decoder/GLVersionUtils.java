// Stand-in for the YY video SDK (outside native SDK, not served here). Its GL check.
// The stand-in's video views draw without GL, so it reports no GLES 2.0 renderer.
package com.yy.videoplayer.decoder;

public final class GLVersionUtils {
    private GLVersionUtils() {
    }

    public static boolean isGLES20Supported() {
        return false;
    }
}
