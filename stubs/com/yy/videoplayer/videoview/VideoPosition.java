// Stand-in for the YY video SDK (outside native SDK, not served here). Where one stream
// sits in a multi-stream view: its slot index, origin and size.
package com.yy.videoplayer.videoview;

public class VideoPosition {
    public int mIndex;
    public int mX;
    public int mY;
    public int mWidth;
    public int mHeight;
}
