// Stand-in for the YY video SDK (outside native SDK, not served here). What its
// multi-stream video views share: the layout, the scale mode and which stream is linked to which
// slot. No decoder is here, so nothing is drawn.
package com.yy.videoplayer.videoview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class YMultiVideoViewBase extends View {
    private YMultiVideoViewParams params;
    private final Map<Integer, Long> linkedStreams = new HashMap<>();
    private int scaleMode;

    protected YMultiVideoViewBase(Context context, YMultiVideoViewParams params) {
        super(context);
        this.params = params;
    }

    public void updateMultiVideoViewParams(YMultiVideoViewParams params) {
        this.params = params;
    }

    public void onParentSizeChanged(int width, int height) {
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    /** Sets the scale mode for one stream type; true once set. */
    public boolean setScaleModeEx(int streamType, int scaleMode) {
        this.scaleMode = scaleMode;
        return true;
    }

    public synchronized void linkToStreamExt(int streamType, long uid, int index) {
        linkedStreams.put(index, uid);
    }

    public synchronized void unLinkFromStreamExt(int streamType, long uid, int index) {
        Long linked = linkedStreams.get(index);
        if (linked != null && linked == uid) {
            linkedStreams.remove(index);
        }
    }

    public synchronized void release() {
        linkedStreams.clear();
    }
}
