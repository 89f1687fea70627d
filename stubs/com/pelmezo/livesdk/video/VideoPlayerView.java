// Stand-in for the Thunder live/RTC SDK (outside native SDK, not served here): the base of its
// video player views. A subclass builds its video view in createVideoView; this base keeps that
// view, its type, whether it is prepared and the scale mode to apply to it.
package com.pelmezo.livesdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yy.videoplayer.decoder.VideoConstant;
import com.yy.videoplayer.videoview.YMultiVideoViewBase;

public abstract class VideoPlayerView extends FrameLayout {
    protected YMultiVideoViewBase mVideoView;
    protected VideoConstant.ViewType mViewType;
    protected boolean mPrepared;
    protected int mScaleMode;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract boolean createVideoView(VideoConstant.ViewType viewType);

    public abstract boolean prepareView();

    public abstract void unPrepareView();

    /** The SDK's scale mode as the video view takes it; the two use the same numbers here. */
    protected int scaleModeConvert(int scaleMode) {
        return scaleMode;
    }
}
