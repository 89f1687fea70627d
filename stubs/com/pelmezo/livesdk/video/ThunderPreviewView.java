// Stand-in for the Thunder live/RTC SDK (outside native SDK, not served here). The view the
// local camera preview is shown in: getSurfaceView() makes the surface, addViews() puts it in,
// clearViews() takes everything out. With no camera engine here nothing is drawn.
package com.pelmezo.livesdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ThunderPreviewView extends FrameLayout {
    public ThunderPreviewView(Context context) {
        super(context);
    }

    public ThunderPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceView getSurfaceView() {
        return new SurfaceView(getContext());
    }

    public void addViews(SurfaceView view) {
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void clearViews() {
        removeAllViews();
    }
}
