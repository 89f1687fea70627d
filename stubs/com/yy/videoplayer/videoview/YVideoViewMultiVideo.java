// Stand-in for the YY video SDK (outside native SDK, not served here). a plain (no GL)
// multi-stream video view; it draws nothing here (see YMultiVideoViewBase).
package com.yy.videoplayer.videoview;

import android.content.Context;

public class YVideoViewMultiVideo extends YMultiVideoViewBase {
    public YVideoViewMultiVideo(Context context, YMultiVideoViewParams params) {
        super(context, params);
    }
}
