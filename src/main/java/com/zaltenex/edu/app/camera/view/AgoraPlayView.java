/*
 * Frame layout holding at most one renderer surface made by the RtcEngine: showSurface replaces
 * any existing surface, removeSurface drops it, and visibility changes are passed on to the
 * surface so it hides along with the frame.
 */
package com.zaltenex.edu.app.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import io.agora.rtc.RtcEngine;

public class AgoraPlayView extends FrameLayout {
    private SurfaceView surfaceView;

    public AgoraPlayView(Context context) {
        super(context);
        init();
    }

    public AgoraPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }


    public void showSurface() {
        if (surfaceView != null){
            removeSurface();
        }
        surfaceView = RtcEngine.CreateRendererView(getContext().getApplicationContext());
        // Media-overlay Z order lets this surface draw above another SurfaceView in the same
        // window.
        surfaceView.setZOrderMediaOverlay(true);
        // Index 0 puts the surface beneath any other children of this frame.
        addView(surfaceView, 0, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (surfaceView != null) {
            surfaceView.setVisibility(visibility);
        }
    }

    /**
     * Removes every child, then forgets the surface so the next showSurface builds a new one.
     */
    public void removeSurface() {
        removeAllViews();
        surfaceView = null;

    }

}
