/*
 * Camera panel for teacher video that sizes the YY player to the video's aspect ratio within the
 * panel. onVideoSizeChange records the size and lays out again only when a size was already known.
 * endApp restores full-size layout and forgets the size. Moving into the main slot with a bound
 * stream but a hidden display reopens the display and shows the video.
 */
package com.zaltenex.edu.app.camera.view;

import android.content.Context;
import android.view.ViewGroup;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.edu.app.AppSlot;

/**
 * 老师视频画面容器
 */
public class TeacherCameraView extends CameraView {

    /**
     * Zero means unknown, and onLayoutChanged then leaves the player size alone.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    public TeacherCameraView(Context context) {
        super(context);

        setHolder(R.drawable.lc_content_type_camera_teacher);
        setColor(getResources().getColor(R.color.lc_color_teacher));
        setIcon(R.drawable.lc_btn_content_camera);

        setLeftButton(R.drawable.lc_app_action_mini);
    }

    @Override
    protected void onAppSlotChanged(AppSlot slot) {
        super.onAppSlotChanged(slot);

        if (slot == AppSlot.Main
                && !isDisplayVisible()
                && remoteUid > 0) {
            updateClickable();
            showVideo(remoteUid);
        }
    }

    @Override
    public void onLayoutChanged(int width, int height) {
        if (videoWidth > 0 && videoHeight > 0 && playerView != null) {
            int targetWidth = 0;
            int targetHeight = 0;
            // Videos wider than the area fill the width; others fill the height.
            if ((long) videoWidth * height > (long) videoHeight * width) {
                // For example, a 1280x720 video in a 1000x800 area has 1280*800 > 720*1000, so it
                // gets 1000x562; long products avoid int overflow.
                targetWidth = width;
                targetHeight = (int) (width * ((float) videoHeight / videoWidth));
            } else {
                targetWidth = (int) (height * ((float) videoWidth / videoHeight));
                targetHeight = height;
            }
            ViewGroup.LayoutParams params = playerView.getLayoutParams();
            params.width = targetWidth;
            params.height = targetHeight;
            playerView.setLayoutParams(params);
            EduLog.logDebug("TeacherCameraView", width + "," + height + "," + targetWidth + "," + targetHeight + "," + videoWidth + "," + videoHeight);
        }
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        // 0x0 clears the size without a relayout.
        if (width == 0 && height == 0) {
            videoWidth = 0;
            videoHeight = 0;
        } else {
            // A first size is only stored; for example, 640x480 after 0x0 is kept, then 480x640
            // triggers onLayoutChanged.
            boolean hasResize = videoWidth != 0 || videoHeight != 0;
            videoWidth = width;
            videoHeight = height;
            if (hasResize) {
                onLayoutChanged(getWidth(), getHeight());
            }
        }
    }

    @Override
    public void endApp() {
        super.endApp();
        // MATCH_PARENT is restored only if a fitted size had been applied; the size is then
        // cleared for the next stream.
        if (videoHeight > 0 && videoWidth > 0 && playerView != null) {
            ViewGroup.LayoutParams params = playerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerView.setLayoutParams(params);
        }

        videoWidth = 0;
        videoHeight = 0;
    }
}
