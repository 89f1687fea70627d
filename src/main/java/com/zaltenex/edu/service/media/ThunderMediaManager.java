/*
 * Wraps one live-SDK ThunderEngine as a process-wide singleton that is also the engine's own event
 * handler, because initEngine passes this object to createEngine. Callers go getInstance, then
 * initEngine, then joinRoom, set up video views and preview, then leaveRoom, and finally destroy,
 * which drops the singleton. Engine callbacks fan out three ways: calls on the single
 * MediaListener, EventBus posts (OnMediaFailEvent with codes 1, 2 and 4, and ToggleEvent), and
 * Metrics put/commit records. The previewing and joined flags are the only room state kept here,
 * and leaveRoom and setCameraOrientation read them.
 */
package com.zaltenex.edu.service.media;

import android.content.Context;

import com.zaltenex.edu.DeviceInfo;
import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.service.growth.event.OnMediaFailEvent;
import com.zaltenex.edu.service.growth.event.ToggleEvent;
import com.zaltenex.metrics.Metrics;
import com.zaltenex.metrics.event.MediaEvent;
import com.pelmezo.livesdk.ThunderEngine;
import com.pelmezo.livesdk.ThunderEventHandler;
import com.pelmezo.livesdk.ThunderNotification;
import com.pelmezo.livesdk.ThunderVideoCanvas;
import com.pelmezo.livesdk.ThunderVideoEncoderConfiguration;
import com.pelmezo.livesdk.video.ThunderPlayerView;
import com.pelmezo.livesdk.video.ThunderPreviewView;

import de.greenrobot.event.EventBus;

/**
 * Subclassing ThunderEventHandler lets every SDK callback land on this instance, so the overrides
 * below run on whatever thread the engine uses to deliver them.
 */
public class ThunderMediaManager extends ThunderEventHandler {
    private static final String TAG = "LC:YYLiveSDK";

    /**
     * Stays null until initEngine. joinRoom, setLocalVideoView, setRemoteVideoView, startPreview
     * and stopPreview use it without a null check, so initEngine must run before any of them.
     */
    private ThunderEngine engine = null;
    /**
     * Created lazily by getInstance and reset to null by destroy, so the next getInstance after
     * destroy yields a fresh manager with no engine.
     */
    private static ThunderMediaManager _instance = null;
    private MediaListener mediaListener;
    /**
     * Set by startPreview and cleared by stopPreview and leaveRoom; leaveRoom reads it to decide
     * whether the engine's preview must be stopped first.
     */
    private boolean previewing;
    /**
     * Becomes true only when engine.joinRoom returns 0 and false only in leaveRoom, so a failed
     * join leaves the earlier value in place.
     */
    private boolean joined;

    /**
     * Returns the existing manager or builds one; a manager built after destroy has a null engine
     * until initEngine is called again.
     */
    public static ThunderMediaManager getInstance() {
        if (_instance == null) {
            _instance = new ThunderMediaManager();
        }
        return _instance;
    }

    /**
     * Idempotent while an engine exists: a second call with a different logPath, appId or area
     * changes nothing. The log path and area are applied right after creation, before any room is
     * joined.
     */
    public void initEngine(Context context, String logPath, String appId, int area) {
        if (engine == null) {
            engine = com.pelmezo.livesdk.ThunderEngine.createEngine(context, appId, 0, this);
            this.engine.setLogFilePath(logPath);
            this.engine.setArea(area);

            Metrics.getInstance().put(MediaEvent.Status.engine_created.key(), true).commitStatus();
        }
    }

    /**
     * Only one listener is held and a new one replaces the old; every callback checks it for null,
     * so passing null silences all forwarding.
     */
    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Returns the engine's result unchanged; 0 is treated as success. On success the media and
     * room modes and the volume callbacks are set up only after the join call. Any other result
     * posts OnMediaFailEvent(1, 0). The room_joined metric records the joined flag, not ret.
     */
    public int joinRoom(String token, String roomId, String uid) {
        EduLog.logDebug(TAG, "uid:" + uid);
        // The token string is turned into bytes with the platform default charset before it is
        // handed to the engine.
        int ret = engine.joinRoom(token.getBytes(), roomId, uid);

        if (ret == 0) {
            joined = true;
            engine.setMediaMode(0);
            engine.setRoomMode(1);

            //音量大小回调设置
            engine.setAudioVolumeIndication(2000, 0, 0, 0);
            engine.enableCaptureVolumeIndication(2000, 0, 0, 0);

        } else {
            EventBus.getDefault().post(new OnMediaFailEvent(1, 0));
        }

        Metrics.getInstance().put(MediaEvent.Status.room_joined.key(), joined).commitStatus();

        return ret;
    }

    /**
     * Does nothing before initEngine. Preview is stopped before leaving, and both flags are
     * cleared before engine.leaveRoom, so they are already false if that call throws.
     */
    public void leaveRoom() {
        if (engine != null) {
            if (previewing) {
                engine.stopVideoPreview();
            }
            previewing = false;
            joined = false;
            engine.leaveRoom();
        }
    }

    /**
     * Sends the new token as default-charset bytes; without an engine the token is dropped
     * silently.
     */
    public void updateToken(String token) {
        if (engine != null) {
            EduLog.logDebug(TAG, "updateToken");
            engine.updateToken(token.getBytes());
        }
    }

    /**
     * The numeric uid is turned into the string form the engine expects, e.g. 42 becomes "42";
     * stop true halts the stream and false resumes it.
     */
    public void stopRemoteVideo(long uid, boolean stop) {
        if (engine != null) {
            engine.stopRemoteVideoStream(uid + "", stop);
        }
    }

    /**
     * Same uid conversion as stopRemoteVideo, applied to the audio stream of that user.
     */
    public void stopRemoteAudio(long uid, boolean stop) {
        if (engine != null) {
            engine.stopRemoteAudioStream(uid + "", stop);
        }
    }

    /**
     * 设置本地视频显示预览
     */
    public void setLocalVideoView(ThunderPreviewView view, String localStreamId) {

        // The encoder configuration is applied before the local canvas is attached; the view is
        // drawn using localStreamId.
        ThunderVideoEncoderConfiguration config = new ThunderVideoEncoderConfiguration();
        config.publishMode = -1;
        config.playType = 1;

        engine.setVideoEncoderConfig(config);
        // Scale mode 1 is used both in this canvas and in setLocalCanvasScaleMode, the same value
        // setRemoteVideoView uses.
        ThunderVideoCanvas local = new ThunderVideoCanvas(view, 1, localStreamId);

        engine.setLocalVideoCanvas(local);
        engine.setLocalCanvasScaleMode(1);


    }

    /**
     * The flag is raised first so leaveRoom knows to stop the preview. Preview starts, then
     * stopLocalVideoStream(false) resumes sending local video, and the metric records true.
     */
    public void startPreview() {
        previewing = true;
        engine.startVideoPreview();
        engine.stopLocalVideoStream(false);

        Metrics.getInstance().put(MediaEvent.Status.video_preview.key(), true).commitStatus();
    }

    /**
     * Reverses startPreview in the opposite order: local video stops being sent before the camera
     * preview is stopped.
     */
    public void stopPreview() {
        previewing = false;
        engine.stopLocalVideoStream(true);
        engine.stopVideoPreview();

        Metrics.getInstance().put(MediaEvent.Status.video_preview.key(), false).commitStatus();
    }

    public void setCameraOrientation(boolean isLandscape) {

        // Ignored unless an engine exists and a join succeeded; landscape maps to 1 and portrait
        // to 0.
        if (engine != null && joined) {
            if (isLandscape) {
                engine.setVideoCaptureOrientation(1);
            } else {
                engine.setVideoCaptureOrientation(0);
            }
        }

    }

    /**
     * 设置远端视频
     */
    public void setRemoteVideoView(ThunderPlayerView view, String streamId) {

        // Binds the view to streamId and sets that stream's scale mode to 1, the same value
        // setRemoteScaleMode uses when fillMode is false.
        ThunderVideoCanvas remote = new ThunderVideoCanvas(view, 1, streamId);
        engine.setRemoteVideoCanvas(remote);
        engine.setRemoteCanvasScaleMode(streamId, 1);
    }

    /**
     * fillMode true gives scale mode 2 and false gives 1, so setRemoteScaleMode(id, false)
     * restores the default set by setRemoteVideoView.
     */
    public void setRemoteScaleMode(String streamId, boolean fillMode) {
        if (engine != null) {
            if (fillMode) {

                engine.setRemoteCanvasScaleMode(streamId, 2);
            } else {

                engine.setRemoteCanvasScaleMode(streamId, 1);
            }
        }
    }

    /**
     * 静音或取消静音本地音频
     */
    public void muteLocalAudio(boolean isMuted) {
        // The metric stores the inverse of isMuted, so muting records audio_enabled false.
        if (engine != null) {
            engine.stopLocalAudioStream(isMuted);
            Metrics.getInstance().put(MediaEvent.Status.audio_enabled.key(), !isMuted).commitStatus();
        }
    }

    /**
     * 是否切换摄像头
     *
     * @isFrontCamera true :前置 false:后置
     */
    public void switchCamera(boolean isFrontCamera) {
        // rear_camera is recorded as the inverse of isFrontCamera, e.g. switchCamera(true) records
        // false.
        if (engine != null) {
            engine.switchFrontCamera(isFrontCamera);
            Metrics.getInstance().put(MediaEvent.Status.rear_camera.key(), !isFrontCamera).commitStatus();
        }
    }

    /**
     * Does nothing if there is no engine. It leaves the room first so preview and flags are
     * cleared, then destroys the engine and drops the listener, the engine and the singleton.
     */
    public void destroy() {
        if (engine == null) {
            return;
        }
        leaveRoom();

        engine.destroyEngine();
        mediaListener = null;
        engine = null;
        _instance = null;
    }

    @Override
    public void onError(int error) {
        // Engine errors are only logged; nothing is forwarded or recorded.
        EduLog.logError(TAG, "onError: " + error);
    }

    @Override
    public void onJoinRoomSuccess(final String channel, final String uid, final int elapsed) {
        EduLog.logDebug(TAG, "onJoinRoomSuccess: " + channel + "::::uid =" + uid + "::::elapsed =" + elapsed);

        // Passes channel, uid and elapsed through unchanged.
        if (mediaListener != null) {
            mediaListener.onJoinRoomSuccess(channel, uid, elapsed);

        }
    }

    /**
     * PCM capture, PCM render and spectrum data are accepted and dropped.
     */
    @Override
    public void onAudioCapturePcmData(byte[] data, int len, int samplerate, int channel) {

    }

    @Override
    public void onAudioRenderPcmData(byte[] data, int len, long time, int samplerate, int channel) {
    }

    @Override
    public void onAudioPlaySpectrumData(byte[] spectrum) {

    }

    @Override
    public void onLeaveRoom(RoomStats stats) {
        // Only stats.temp is logged from the leave statistics.
        EduLog.logDebug(TAG, "onLeaveRoom: " + stats.temp);
    }


    @Override
    public void onBizAuthResult(final boolean bOk, final int nError) {
        // Only a positive nError posts OnMediaFailEvent(4, nError); bOk is not read, and zero or
        // negative values do nothing.
        if (nError > 0) {
            EventBus.getDefault().post(new OnMediaFailEvent(4, nError));
        }
    }

    @Override
    public void onSdkAuthResult(final int nError) {
        // A zero or negative result is neither logged nor recorded.
        if (nError > 0) {
            EduLog.logDebug(TAG, "onSdkAuthResult: result = " + nError);

            Metrics.getInstance().put(MediaEvent.Trace.auth_error.sdk_result.key(), nError).commitTrace();
        }
    }

    @Override
    public void onUserBanned(final boolean bBanned) {
        EduLog.logDebug(TAG, "onUserBanned: status = " + bBanned);
        // Posts ToggleEvent for both ban and unban, carrying the new state.
        EventBus.getDefault().post(new ToggleEvent(bBanned));

        Metrics.getInstance().put(MediaEvent.Status.user_banned.key(), bBanned).commitStatus();
    }

    @Override
    public void onUserJoined(final String uid, final int elapsed) {
        EduLog.logDebug(TAG, "onUserJoined: uid = " + uid + "::::elapsed =" + elapsed);
    }

    @Override
    public void onUserOffline(String uid, int reason) {
        EduLog.logDebug(TAG, "onUserOffline: uid = " + uid + "::::reason =" + reason);
    }

    @Override
    public void onTokenWillExpire(final byte[] token) {
        EduLog.logDebug(TAG, "onTokenWillExpire token ");
        // The token handed in by the engine is not used; the listener is asked to refresh with
        // false, exactly as onTokenRequested does.
        if (mediaListener != null) {
            mediaListener.onLiveTokenRefresh(false);
        }

        Metrics.getInstance().put(MediaEvent.Trace.token_will_expire.key(), 0).commitTrace();
    }

    @Override
    public void onTokenRequested() {
        EduLog.logDebug(TAG, "onTokenRequested: ");
        if (mediaListener != null) {
            mediaListener.onLiveTokenRefresh(false);
        }
        Metrics.getInstance().put(MediaEvent.Trace.token_requested.key(), 0).commitTrace();
    }

    /**
     * 网络质量反馈
     */
    @Override
    public void onNetworkQuality(final String uid, final int txQuality, final int rxQuality) {
        // The uid string is parsed to long, e.g. "123" becomes 123L. A non-numeric uid, or any
        // exception thrown by the listener, is caught and only logged verbosely.
        try {
            if (this.mediaListener != null) {
                this.mediaListener.onNetworkQuality(Long.parseLong(uid), txQuality, rxQuality);
            }
        } catch (Exception e) {
            android.util.Log.v(TAG, "onNetworkQuality ERROR ");
        }
    }

    /**
     * @param networkType 网络类型
     */
    @Override
    public void onNetworkTypeChanged(int networkType) {
    }

    @Override
    public void onRoomStats(ThunderNotification.RoomStats stats) {

        // All twelve link, video and audio up/down figures are put first and committed in one
        // commitStatistics call.
        Metrics.getInstance()
                .put(MediaEvent.Statistics.flow.link.down.bitrate.key(), stats.rxBitrate)
                .put(MediaEvent.Statistics.flow.link.down.bytes.key(), stats.rxBytes)
                .put(MediaEvent.Statistics.flow.link.up.bitrate.key(), stats.txBitrate)
                .put(MediaEvent.Statistics.flow.link.up.bytes.key(), stats.txBytes)

                .put(MediaEvent.Statistics.flow.video.down.bitrate.key(), stats.rxVideoBitrate)
                .put(MediaEvent.Statistics.flow.video.down.bytes.key(), stats.rxVideoBytes)
                .put(MediaEvent.Statistics.flow.video.up.bitrate.key(), stats.txVideoBitrate)
                .put(MediaEvent.Statistics.flow.video.up.bytes.key(), stats.txVideoBytes)

                .put(MediaEvent.Statistics.flow.audio.down.bitrate.key(), stats.rxAudioBitrate)
                .put(MediaEvent.Statistics.flow.audio.down.bytes.key(), stats.rxAudioBytes)
                .put(MediaEvent.Statistics.flow.audio.up.bitrate.key(), stats.txAudioBitrate)
                .put(MediaEvent.Statistics.flow.audio.up.bytes.key(), stats.txAudioBytes)

                .commitStatistics();
    }

    /**
     * 远端视频解码统计和网络信息
     */
    @Override
    public void onRemoteVideoStatsOfUid(String uid, RemoteVideoStats stats) {
        //刷新fps
        DeviceInfo.getInstance().setDisplayFps(stats.rendererOutputFrameRate);

        // Display fps is updated before the metrics are put. The keys carry no uid, so when
        // several remote users report, the last report overwrites the others.
        Metrics.getInstance()
                .put(MediaEvent.Statistics.remote_video.delay.key(), stats.delay)
                .put(MediaEvent.Statistics.remote_video.received_bitrate.key(), stats.receivedBitrate)
                .put(MediaEvent.Statistics.remote_video.packet_loss_rate.key(), stats.packetLossRate)
                //set froze info。
                .put(MediaEvent.Statistics.remote_video.frozen.total_time.key(), stats.totalFrozenTime)
                .put(MediaEvent.Statistics.remote_video.frozen.rate.key(), stats.frozenRate)
                .put(MediaEvent.Statistics.remote_video.fps.decoder_output.key(), stats.decoderOutputFrameRate)
                .put(MediaEvent.Statistics.remote_video.fps.renderer_output.key(), stats.rendererOutputFrameRate)

                .commitStatistics();
    }

    @Override
    public void onRemoteVideoStateChangedOfUid(String uid, int state, int reason, int elapsed) {
        android.util.Log.v("onRemoteVideoStateChangedUid ", "uid:" + uid + "," + state + "," + reason + "," + elapsed);

        // Unlike the statistics keys, these state keys take the uid, so each remote user keeps its
        // own state, reason and elapsed.
        Metrics
                .getInstance().put(MediaEvent.Status.remote_video.state.value.key(uid), state)
                .put(MediaEvent.Status.remote_video.state.reason.key(uid), reason)
                .put(MediaEvent.Status.remote_video.state.elapsed.key(uid), elapsed)
                .commitStatus();
    }

    @Override
    public void onRemoteAudioStateChangedOfUid(String uid, int state, int reason, int elapsed) {

        Metrics.getInstance()
                .put(MediaEvent.Status.remote_audio.state.value.key(uid), state)
                .put(MediaEvent.Status.remote_audio.state.reason.key(uid), reason)
                .put(MediaEvent.Status.remote_audio.state.elapsed.key(uid), elapsed)
                .commitStatus();
    }

    @Override
    public void onRemoteAudioStatsOfUid(String uid, RemoteAudioStats stats) {

        // Total delay is derived as jitter buffer plus network transport delay, e.g. 40 + 60 gives
        // 100; every key here is shared by all uids.
        Metrics.getInstance()
                .put(MediaEvent.Statistics.remote_audio.received_bitrate.key(), stats.receivedBitrate)
                .put(MediaEvent.Statistics.remote_audio.frame_loss_rate.key(), stats.frameLossRate)
                .put(MediaEvent.Statistics.remote_audio.quality.key(), stats.quality)
                .put(MediaEvent.Statistics.remote_audio.received_sample_rate.key(), stats.receivedSampleRate)

                //set froze info.
                .put(MediaEvent.Statistics.remote_audio.froze.total_time.key(), stats.totalFrozenTime)
                .put(MediaEvent.Statistics.remote_audio.froze.rate.key(), stats.frozenRate)
                .put(MediaEvent.Statistics.remote_audio.delay.jitter_buffer.key(), stats.jitterBufferDelay)
                .put(MediaEvent.Statistics.remote_audio.delay.network_transport.key(), stats.networkTransportDelay)
                .put(MediaEvent.Statistics.remote_audio.delay.total.key(), stats.jitterBufferDelay + stats.networkTransportDelay)

                .commitStatistics();
    }

    /**
     * 音量大小回调
     */
    @Override
    public void onPlayVolumeIndication(AudioVolumeInfo[] speakers, final int audioMixingVolume) {
        // The speakers array is not read; only the mixing volume is recorded.
        Metrics.getInstance().put(MediaEvent.Statistics.play_volume.key(), audioMixingVolume).commitStatistics();
    }

    /**
     * 麦克风音量大小回调
     */
    @Override
    public void onCaptureVolumeIndication(final int audioVolume, final int vad, final int cached) {

    }

    @Override
    public void onConnectionInterrupted() {

    }

    @Override
    public void onConnectionLost() {
        EduLog.logDebug(TAG, "onConnectionLost");

        // A lost connection posts OnMediaFailEvent(2, 0) and then records a trace.
        EventBus.getDefault().post(new OnMediaFailEvent(2, 0));

        Metrics.getInstance().put(MediaEvent.Trace.connection_lost.key(), 0).commitTrace();
    }


    @Override

    public void onAudioPlayData(byte[] ab, final long numberOfFrames, final long timestamp, String uid, final long eSpeakerState) {

        // Only the uid is logged; the audio buffer and the other arguments are not read.
        EduLog.logDebug(TAG, "onAudioPlayData: " + uid);


    }

    @Override

    public void onAudioQuality(String uid, final int quality, final short delay, final short lost) {

    }

    @Override

    public void onAudioRouteChanged(final int nRouteType) {


    }

    @Override
    public void onRecvUserAppMsgData(final byte[] data, final String uid) {

    }

    @Override
    public void onSendAppMsgDataFailedStatus(final int error) {
    }

    @Override
    public void onFirstLocalAudioFrameSent(final int cost) {
    }

    @Override
    public void onFirstLocalVideoFrameSent(final int cost) {
        EduLog.logDebug(TAG, "onFirstLocalVideoFrameSent " + cost);

        if (mediaListener != null) {
            // The cost value is forwarded to the listener as is.
            mediaListener.onFirstLocalVideoFrameSent(cost);
        }
    }

    @Override
    public void onConnectionStatus(final int status) {

        EduLog.logDebug(TAG, "onConnectionStatus: " + status);
        // The raw status code is logged and recorded without interpretation.
        Metrics.getInstance().put(MediaEvent.Status.connection_status.key(), status).commitStatus();
    }

    @Override
    public void onRemoteAudioStopped(final String uid, final boolean bStopped) {
        EduLog.logDebug(TAG, "onRemoteAudioStopped: " + uid + ":::" + bStopped);

        // The stopped flag is always recorded; started is recorded, with the uid as its value,
        // only when audio resumes.
        Metrics.getInstance().put(MediaEvent.Status.remote_audio.stopped.key(uid), bStopped).commitStatus();

        if (!bStopped) {
            Metrics.getInstance().put(MediaEvent.Status.remote_audio.started.key(uid), uid).commitStatus();
        }
    }

    @Override
    public void onRemoteVideoStopped(String uid, boolean bStopped) {
        EduLog.logDebug(TAG, "onRemoteVideoStopped: " + uid + ":::" + bStopped);

        // Everything, metrics included, sits inside the listener check, so with no listener
        // nothing is recorded. A uid that fails to parse skips the stopped metric as well, because
        // it comes after the branch inside the try.
        if (mediaListener != null) {
            try {
                if (bStopped) {
                    mediaListener.onVideoStreamStop(Long.parseLong(uid), false);

                } else {
                    mediaListener.onVideoStreamStart(Long.parseLong(uid));

                    Metrics.getInstance().put(MediaEvent.Status.remote_video.started.key(uid), uid).commitStatus();
                }

                Metrics.getInstance().put(MediaEvent.Status.remote_video.stopped.key(uid), bStopped).commitStatus();

            } catch (Exception ex) {

                EduLog.logDebug(TAG, "onRemoteVideoStopped error: " + uid + ":::" + bStopped);
            }
        }
    }

    @Override

    public void onRemoteVideoPlay(final String uid, final int width, final int height, final int elapsed) {

        // Width and height are dropped; only uid and elapsed go on.
        notifyRemoteVideoPlay(uid, elapsed);
    }

    /**
     * The played metric is written only after the listener call succeeds, so it is missing when no
     * listener is set or the uid is not numeric.
     */
    private void notifyRemoteVideoPlay(final String uid, int elapsed) {
        EduLog.logDebug(TAG, "onRemoteVideoPlay: " + uid);

        if (mediaListener != null) {
            try {
                mediaListener.onRemoteVideoPlay(Long.parseLong(uid));

                Metrics.getInstance().put(MediaEvent.Status.remote_video.played.key(uid), elapsed).commitStatus();

            } catch (Exception ex) {
                EduLog.logDebug(TAG, "onRemoteVideoPlay error: " + uid);
            }
        }
    }

    @Override

    public void onRemoteAudioPlay(final String uid, final int elapsed) {
        // Recorded for every uid, with no listener call.
        Metrics.getInstance().put(MediaEvent.Status.remote_audio.played.key(uid), elapsed).commitStatus();
    }

    @Override

    public void onVideoSizeChanged(final String uid, final int width, final int height, final int rotation) {

        // The rotation is forwarded to the listener but not logged; a non-numeric uid is caught
        // and logged.
        EduLog.logDebug(TAG, "onVideoSizeChanged :" + width + "," + height);
        if (mediaListener != null) {
            try {
                mediaListener.onVideoSizeChanged(Long.parseLong(uid), width, height, rotation);

            } catch (Exception ex) {
                EduLog.logDebug(TAG, "onVideoSizeChanged error: " + uid);
            }
        }

    }

    /**
     * 本地视频状态
     */
    @Override
    public void onLocalVideoStatusChanged(final int state, final int reason) {
        // State and reason are stored together in one commit.
        Metrics.getInstance().put(MediaEvent.Status.local_video.state.key(), state)
                .put(MediaEvent.Status.local_video.reason.key(), reason)

                .commitStatus();
    }

    /**
     * 本地音频状态
     */
    @Override
    public void onLocalAudioStatusChanged(final int state, final int reason) {
        Metrics.getInstance().put(MediaEvent.Status.local_audio.state.key(), state)
                .put(MediaEvent.Status.local_audio.reason.key(), reason)

                .commitStatus();
    }

    /**
     * 视频发送状态
     */
    @Override
    public void onLocalVideoStats(ThunderEventHandler.LocalVideoStats stats) {
        // A value of 2 is recorded as -1, and all other values pass through, e.g. 1 stays 1. The
        // codec is recorded as a boolean, true only when codecType is 2.
        int quality = stats.qualityAdaptIndication;

        if (quality == 2) {
            quality = -1;
        }

        Metrics.getInstance().put(MediaEvent.Statistics.local_video.quality_adapt.key(), quality)
                .put(MediaEvent.Statistics.local_video.codec.key(), stats.codecType == 2)

                .put(MediaEvent.Statistics.local_video.bitrate.sent.key(), stats.sentBitrate)
                .put(MediaEvent.Statistics.local_video.bitrate.config.key(), stats.configBitRate)
                .put(MediaEvent.Statistics.local_video.bitrate.encoded.key(), stats.encodedBitrate)

                .put(MediaEvent.Statistics.local_video.framerate.sent.key(), stats.sentFrameRate)
                .put(MediaEvent.Statistics.local_video.framerate.config.key(), stats.configFrameRate)
                .put(MediaEvent.Statistics.local_video.framerate.encoded.key(), stats.encoderOutputFrameRate)

                .commitStatistics();

    }

    /**
     * 音频上传、网络质量、混音信息统计回调
     */
    @Override
    public void onLocalAudioStats(ThunderEventHandler.LocalAudioStats stats) {
        // Sample rate and the sent and encoded bitrates are committed together.
        Metrics.getInstance().put(MediaEvent.Statistics.local_audio.sample_rate.key(), stats.sendSampleRate)

                .put(MediaEvent.Statistics.local_audio.bitrate.sent.key(), stats.sendBitrate)
                .put(MediaEvent.Statistics.local_audio.bitrate.encoded.key(), stats.encodedBitrate)

                .commitStatistics();
    }

    /**
     * CDN publish status is not handled.
     */
    @Override
    public void onPublishStreamToCDNStatus(final String cdnStreamUrl, final int nState) {
    }


}
