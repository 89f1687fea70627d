// Stand-in for the Thunder live/RTC SDK (outside native SDK, not served here). Where one
// stream (uid) is shown, and how.
package com.pelmezo.livesdk;

import android.view.View;

public class ThunderVideoCanvas {
    public final View view;
    public final int renderMode;
    public final String uid;

    public ThunderVideoCanvas(View view, int renderMode, String uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
