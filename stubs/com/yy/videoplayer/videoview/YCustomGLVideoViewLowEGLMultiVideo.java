// Stand-in for the YY video SDK (outside native SDK, not served here). a GL (EGL, older devices)
// multi-stream video view; it draws nothing here (see YMultiVideoViewBase).
package com.yy.videoplayer.videoview;

import android.content.Context;

public class YCustomGLVideoViewLowEGLMultiVideo extends YMultiVideoViewBase {
    public YCustomGLVideoViewLowEGLMultiVideo(Context context, YMultiVideoViewParams params) {
        super(context, params);
    }
}
