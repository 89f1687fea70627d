package com.zaltenex.newclass.video;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.listvideo.ListVideoView;

/**
 * The player view of the course, CS Pro and article controllers: the texture player of
 * {@link ListVideoView}, sized to the video when asked, with a link back to its controller.
 */
public class CommonVideoView extends ListVideoView {
    private CommonVideoController commonVideoController;
    private boolean suitVideoSize;
    private boolean freeTrial;

    public CommonVideoView(Context context) {
        super(context);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCommonVideoController(CommonVideoController controller) {
        this.commonVideoController = controller;
    }

    public CommonVideoController getCommonVideoController() {
        return commonVideoController;
    }

    /**
     * When set, the view keeps the video's aspect ratio inside the space it is given.
     */
    public void setSuitVideoSize(boolean suitVideoSize) {
        this.suitVideoSize = suitVideoSize;
        requestLayout();
    }

    public void setFreeTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    public boolean isLocalSource() {
        return isLocalVideo();
    }

    public boolean isLocalPlay() {
        return isLocalVideo();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        if (!suitVideoSize || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if ((long) videoWidth * height > (long) width * videoHeight) {
            height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            width = (int) ((long) height * videoWidth / videoHeight);
        }
        setMeasuredDimension(width, height);
    }
}
