// Stand-in for the Thunder live/RTC SDK (outside native SDK, not served here). Video
// capabilities of the device.
package com.pelmezo.livesdk.video;

import android.os.Build;

public final class ThunderVideoConfig {
    private ThunderVideoConfig() {
    }

    /** Whether EGL can render to a window surface here (API 17 and up). */
    public static boolean isWindowSurfaceSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
