// Stand-in for the YY video SDK (outside native SDK, not served here). a GL (EGL 1.4)
// multi-stream video view; it draws nothing here (see YMultiVideoViewBase).
package com.yy.videoplayer.videoview;

import android.content.Context;

public class YCustomGLVideoViewHighEGLMultiVideo extends YMultiVideoViewBase {
    public YCustomGLVideoViewHighEGLMultiVideo(Context context, YMultiVideoViewParams params) {
        super(context, params);
    }
}
