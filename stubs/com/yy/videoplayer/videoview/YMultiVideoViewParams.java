// Stand-in for the YY video SDK (outside native SDK, not served here). The layout of a
// multi-stream view: one position per slot.
package com.yy.videoplayer.videoview;

public class YMultiVideoViewParams {
    public final VideoPosition[] mDrawPosition;

    public YMultiVideoViewParams(int count) {
        mDrawPosition = new VideoPosition[count];
    }
}
