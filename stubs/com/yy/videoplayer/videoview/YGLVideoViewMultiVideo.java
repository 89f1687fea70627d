// Stand-in for the YY video SDK (outside native SDK, not served here). a GL
// multi-stream video view; it draws nothing here (see YMultiVideoViewBase).
package com.yy.videoplayer.videoview;

import android.content.Context;

public class YGLVideoViewMultiVideo extends YMultiVideoViewBase {
    public YGLVideoViewMultiVideo(Context context, YMultiVideoViewParams params) {
        super(context, params);
    }
}
