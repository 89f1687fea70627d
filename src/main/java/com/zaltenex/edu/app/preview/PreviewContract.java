/*
 * Declares the two halves of the local camera preview's model-view-presenter pair: the view
 * exposes display hooks for visibility, loading, name, elapsed time, volume and action buttons,
 * which the presenter drives from media and bus events, and the presenter exposes the camera,
 * publish and local-video calls the view makes while starting and stopping its preview.
 */
package com.zaltenex.edu.app.preview;

import android.view.SurfaceView;

import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;
import com.pelmezo.livesdk.video.ThunderPreviewView;

public interface PreviewContract {

    interface View extends IView<Presenter> {
        ScreenOrientation getScreenOrientation();
        AppSlot getAppSlot();
        void beginApp();
        void endApp();

        void setPreviewVisible(boolean visible);
        /**
         * The uid is the local user's id, which the view keeps so it can restart the preview
         * later.
         */
        void onPreviewCreated(long uid);
        void onPreviewStopped();
        void showLoading();
        void hideLoading();
        void onReset();

        void setName(String name);
        void setTime(String time);
        void updateActions();
        void updateVolume(int volume);
    }

    interface Presenter extends IPresenter<View> {
        boolean canOpenCamera();
        boolean isCameraOpen();
        boolean isYYLive();
        void openCamera();
        void closeCamera();
        void setVideoCaptureOrientation(boolean on);
        void startVideoPreView(boolean start);
        void setLocalVideoView(ThunderPreviewView thunderPreviewView, SurfaceView surfaceView, long uid);
    }

}
