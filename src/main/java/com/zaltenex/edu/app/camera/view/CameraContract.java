/*
 * Defines the MVP pair for a camera video area. The presenter decides which remote stream uid is
 * shown and passes mute and view-binding calls on to the media layer. The view owns the player
 * widgets, the holder placeholder, the name, the elapsed time and the volume wave. The presenter
 * drives the view through showVideo, stopVideo, beginApp and endApp. The view calls back to check
 * whether a uid's stream is active, to bind its renderer to that uid and to mute or unmute it.
 */
package com.zaltenex.edu.app.camera.view;

import android.view.SurfaceView;

import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;
import com.pelmezo.livesdk.video.ThunderPlayerView;

public class CameraContract {

    /**
     * Implemented by CameraPresenter; uids passed here are remote stream uids from the media
     * service.
     */
    public interface Presenter extends IPresenter<View> {
        /**
         * 是否为YY直播
         */
        boolean isYYLive();

        /**
         * 播放视频
         */
        void showVideo();

        /**
         * 根据uid判断视屏流是否在用
         */
        boolean isRemoteStreamByUid(long uid);

        /**
         * 设置远端流
         */
        void setRemoteVideoView(ThunderPlayerView playerView, SurfaceView surfaceView, long uid);

        /**
         * 暂停/开启远端流
         */
        void stopRemoteVideoStream(long uid, boolean stop);

        /**
         * 设置当前流标记
         */
        void setTargetUid(long uid);
    }

    public interface View extends IView<Presenter> {
        /**
         * 视频分割区域
         */
        AppSlot getAppSlot();

        /**
         * Presenters ignore SlideEvent unless this is Landscape and the slot is not Main.
         */
        ScreenOrientation getScreenOrientation();

        /**
         * 显示视频
         */
        void showVideo(long uid);

        /**
         * 停止视频显示
         */
        void stopVideo(long uid);

        /**
         * 启动内容类型
         */
        void beginApp();

        /**
         * 停止内容类型
         */
        void endApp();


        /**
         * 视频尺寸变化
         * @param width
         * @param height
         */
        void onVideoSizeChange(int width, int height);


        /**
         * 设置名字
         */
        void setName(String name);

        /**
         * 设置持续时间
         */
        void setTime(String time);

        /**
         * 设置开始/暂停状态
         */
        void updatePlaying(boolean playing);

        /**
         * 更新扬声器
         */
        void updateVolume(int volume);

        /**
         * 重置当前视频uid
         */
        void onReset();

        /**
         * 更新holder图像
         */
        void setHolder(int image);

        /**
         * 暂停或启动视频流
         */
        void setStopStream(boolean isStop);

        /**
         * 清除视频
         */
        void clearVideoView();
    }
}
