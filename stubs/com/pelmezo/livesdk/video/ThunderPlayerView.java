// Stand-in for the Thunder live/RTC SDK (outside native SDK, not served here). The view a
// remote stream is shown in; with no live service here nothing is drawn into it.
package com.pelmezo.livesdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ThunderPlayerView extends FrameLayout {
    public ThunderPlayerView(Context context) {
        super(context);
    }

    public ThunderPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
