// Stand-in for the YY video SDK (outside native SDK, not served here). Its constants.
package com.yy.videoplayer.decoder;

public final class VideoConstant {
    private VideoConstant() {
    }

    /** The kinds of multi-stream video view. */
    public enum ViewType {
        NO_GL_VIDEO_VIEW_MULTIVIDEO,
        GL_VIDEO_VIEW_MULTIVIDEO,
        CUSTOM_GL_VIDEO_VIEW_LOW_MULTIVIDEO,
        CUSTOM_GL_VIDEO_VIEW_HIGH_MULTIVIDEO
    }
}
