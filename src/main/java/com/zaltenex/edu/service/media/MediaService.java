/*
 * Wraps two media engines behind one API, sending each call to ThunderMediaManager when the
 * platform string is "yylive" and to AgoraMediaManager otherwise. joinChannel registers this
 * object as the chosen engine's listener, so engine callbacks arrive at the overridden methods
 * below. Those methods keep the list of active video stream uids and forward each event to every
 * registered MediaListener. init must run before joinChannel, because joinChannel hands the stored
 * context and appId to the engine. switchPlatform tears down the current engine, rejoins on the
 * new one and re-announces publishing; leave tears down the engine and drops the stream list and
 * listener set.
 */
package com.zaltenex.edu.service.media;

import android.content.Context;
import android.view.SurfaceView;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.app.camera.event.PlayingEvent;
import com.zaltenex.metrics.Metrics;
import com.zaltenex.metrics.event.MediaEvent;
import com.pelmezo.livesdk.video.ThunderPlayerView;
import com.pelmezo.livesdk.video.ThunderPreviewView;
import com.yy.videoplayer.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class MediaService extends MediaListenerAdapter {
    private Context context;
    private String channelId;
    private String userId;
    private String appId;
    /**
     * With this default, every call takes the Thunder path until setPlatform or switchPlatform
     * changes the string.
     */
    private String platform = "yylive";
    /**
     * Copy-on-write lets a listener add or remove itself while a callback loop is iterating.
     * Adding the same listener twice is ignored, and addListener then returns false.
     */
    private Set<MediaListener> mediaListeners = new CopyOnWriteArraySet<>();

    // 视频流上线的uid
    private CopyOnWriteArrayList<Long> videoStreamUids = new CopyOnWriteArrayList<>();
    /**
     * Holds the uids from the last non-empty stopRemoteStreams call; onVideoStreamStart ignores
     * any uid in it.
     */
    private List<Long> remoteUids = new ArrayList<>();

    /**
     * Set by startPublish and stopPublish; switchPlatform reads it to stop and restart publishing
     * around a platform change without changing it.
     */
    private boolean publishing;

    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * Reports request and response metrics around the engine teardown, then clears and nulls the
     * stream list and the listener set. After this, removeListener returns false.
     */
    public void leave() {
        Metrics.getInstance()
                .put(MediaEvent.Rpc.leave_request.state.key(), 0)
                .put(MediaEvent.Rpc.leave_request.code.key(), 0)
                .reportRpc();
        if (isYyPlatform()) {
            ThunderMediaManager.getInstance().destroy();
        } else {
            AgoraMediaManager.getInstance().release();
        }
        Metrics.getInstance()
                .put(MediaEvent.Rpc.leave_response.state.key(), 0)
                .put(MediaEvent.Rpc.leave_response.code.key(), 0)
                .reportRpc();

        videoStreamUids.clear();
        videoStreamUids = null;
        mediaListeners.clear();
        mediaListeners = null;
        publishing = false;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * 切换播放平台
     */
    public void switchPlatform(String tk, String newPlatform, String uid, String streamType, int videoProfile) {
        // When the platform is unchanged nothing happens: no teardown, no rejoin, and channelId is
        // left as it was.
        if (!Objects.equals(platform, newPlatform)) {
            channelId = tk;
            // Each active stream is reported stopped with hasAudio true. The loop walks a
            // snapshot, so the removals made by onVideoStreamStop don't disturb it.
            for (long streamUid : videoStreamUids) {
                onVideoStreamStop(streamUid, true);
            }
            // Subscribers get a stop event carrying extra=true now and a plain start event after
            // the rejoin.
            if (publishing) {
                PlayingEvent playingEvent = new PlayingEvent(false);
                playingEvent.extra = true;
                EventBus.getDefault().post(playingEvent);
            }
            for (MediaListener listener : mediaListeners) {
                listener.switchLivePlatform(newPlatform);
            }
            // The teardown runs before setPlatform, so it hits the engine that was in use. From
            // the next line on, isYyPlatform answers for the new platform.
            if (isYyPlatform()) {
                ThunderMediaManager.getInstance().destroy();
            } else {
                AgoraMediaManager.getInstance().release();
            }
            setPlatform(newPlatform);
            // userId is the value stored by the previous joinChannel call.
            joinChannel(tk, userId, uid, streamType, videoProfile);
            if (publishing) {
                EventBus.getDefault().post(new PlayingEvent(true));
            }
        }
    }

    public boolean isYyPlatform() {
        return platform.equals("yylive");
    }

    public boolean isVideoStreamActive(long streamUid) {
        return videoStreamUids.indexOf(streamUid) != -1;
    }

    public boolean isRemoteUid(long streamUid) {
        return remoteUids.indexOf(streamUid) != -1;
    }

    public List<Long> getVideoStreamUids() {
        return videoStreamUids;
    }

    public boolean addListener(MediaListener listener) {
        return mediaListeners.add(listener);
    }

    public boolean removeListener(MediaListener listener) {
        if (mediaListeners != null) {
            return mediaListeners.remove(listener);
        }
        return false;
    }

    /**
     * Registers this service as the engine's listener before initialising and joining, so
     * callbacks raised during the join reach onJoinRoomSuccess. The engine's return code goes into
     * the response metric.
     */
    public void joinChannel(String tk, String userId, String uid, String streamType, int videoProfile) {
        Metrics.getInstance()
                .put(MediaEvent.Rpc.enter_request.code.key(), 0)
                .put(MediaEvent.Rpc.enter_request.code.key(), 0)
                .reportRpc();
        this.channelId = tk;
        this.userId = userId;
        int ret;
        if (isYyPlatform()) {
            ThunderMediaManager.getInstance().setMediaListener(this);
            ThunderMediaManager.getInstance().initEngine(context, appId, streamType, videoProfile);
            ret = ThunderMediaManager.getInstance().joinRoom(tk, userId, uid);
        } else {
            AgoraMediaManager.getInstance().setMediaListener(this);
            AgoraMediaManager.getInstance().init(context, appId, streamType);
            // A non-numeric uid throws NumberFormatException. The int cast keeps only the low 32
            // bits, so 4294967297 becomes 1.
            ret = AgoraMediaManager.getInstance().joinChannel(tk, userId, (int) Long.parseLong(uid));
        }
        Metrics.getInstance()
                .put(MediaEvent.Rpc.enter_response.code.key(), 0)
                .put(MediaEvent.Rpc.enter_request.code.key(), 0)
                .put(MediaEvent.Rpc.enter_response.result.key(), ret)
                .reportRpc();
    }

    public void muteLocal() {
        if (isYyPlatform()) ThunderMediaManager.getInstance().muteLocalAudio(false);
        else AgoraMediaManager.getInstance().setLocalAudioEnabled(false);
    }

    public void unmuteLocal() {
        if (isYyPlatform()) ThunderMediaManager.getInstance().muteLocalAudio(true);
        else AgoraMediaManager.getInstance().setLocalAudioEnabled(true);
    }

    public void setRemoteStreamMute(long stream_uid, boolean remoteHasVideo) {
        // Thunder takes the uid as a decimal string, Agora as an int.
        if (isYyPlatform()) ThunderMediaManager.getInstance().setRemoteScaleMode(stream_uid + "", remoteHasVideo);
        else AgoraMediaManager.getInstance().onRemoteStreamMuted((int) stream_uid, remoteHasVideo);
    }

    /**
     * A null or empty array is a no-op, and remoteUids keeps its previous contents. Otherwise
     * remoteUids is replaced by the given uids, and each one has remote audio and video muted.
     */
    public void stopRemoteStreams(long[] uids) {
        if (uids != null && uids.length > 0) {
            remoteUids.clear();
            String streams = "";
            for (long uid : uids) {
                remoteUids.add(uid);
                streams += uid + ",";
                setRemoteAudioMute(uid, true);
                setRemoteVideoMute(uid, true);
                // Only streams that are currently active produce an onVideoStreamStop, with
                // hasAudio false.
                if (videoStreamUids.indexOf(uid) != -1) {
                    EduLog.logDebug("MediaService", "stopRemoteAudioVideoStream : " + uid);
                    onVideoStreamStop(uid, false);
                }
            }
            // The trailing comma is trimmed: uids {5, 7} build "5,7," and report "5,7".
            if (!StringUtils.isNullOrEmpty(streams))
                Metrics.getInstance().put(MediaEvent.Status.stopped_streams.key(), streams.substring(0, streams.length() - 1)).reportStatus();
        }
    }

    /**
     * The stored channelId is also handed to the engine as its new token.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
        if (isYyPlatform()) ThunderMediaManager.getInstance().updateToken(channelId);
        else AgoraMediaManager.getInstance().renewToken(channelId);
    }

    public void setVideoPaused(boolean paused) {
        if (isYyPlatform()) ThunderMediaManager.getInstance().switchCamera(paused);
        else AgoraMediaManager.getInstance().switchCamera(paused);
    }

    public void setAudioPaused(boolean paused) {
        if (isYyPlatform()) ThunderMediaManager.getInstance().setCameraOrientation(paused);
        else AgoraMediaManager.getInstance().onAudioEnabled(paused);
    }

    /**
     * The flag is set first so that a later switchPlatform knows to restart publishing on the new
     * engine.
     */
    public void startPublish() {
        publishing = true;
        if (isYyPlatform()) ThunderMediaManager.getInstance().startPreview();
        else AgoraMediaManager.getInstance().enableLocalVideo();
    }

    public void stopPublish() {
        publishing = false;
        if (isYyPlatform()) ThunderMediaManager.getInstance().stopPreview();
        else AgoraMediaManager.getInstance().disableLocalVideo();
    }

    public void startLocalPreview(ThunderPreviewView yySurfaceView, SurfaceView view, long stream_uid) {
        if (isYyPlatform()) ThunderMediaManager.getInstance().setLocalVideoView(yySurfaceView, stream_uid + "");
        else AgoraMediaManager.getInstance().setupLocalVideo(view, (int) stream_uid);
    }

    public void startRemoteView(ThunderPlayerView yyPlayerView, SurfaceView view, long stream_uid) {
        if (isYyPlatform()) ThunderMediaManager.getInstance().setRemoteVideoView(yyPlayerView, stream_uid + "");
        else AgoraMediaManager.getInstance().setupRemoteVideo(view, (int) stream_uid);
    }

    public void setRemoteAudioMute(long uid, boolean mute) {
        if (isYyPlatform()) ThunderMediaManager.getInstance().stopRemoteAudio(uid, mute);
        else AgoraMediaManager.getInstance().muteRemoteAudio((int) uid, mute);
    }

    public void setRemoteVideoMute(long uid, boolean mute) {
        if (isYyPlatform()) ThunderMediaManager.getInstance().stopRemoteVideo(uid, mute);
        else AgoraMediaManager.getInstance().muteRemoteVideo((int) uid, mute);
    }

    @Override
    public void onJoinRoomSuccess(String roomName, String roomSid, int ret) {
        for (MediaListener listener : mediaListeners)
            listener.onJoinRoomSuccess(roomName, roomSid, ret);
    }

    @Override
    public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
        for (MediaListener listener : mediaListeners)
            listener.onNetworkQuality(uid, txQuality, rxQuality);
        // Every callback is forwarded, but only those with uid 0 are also sent to metrics.
        if (uid == 0) {
            Metrics.getInstance()
                    .put(MediaEvent.Statistics.quality.tx.key(), txQuality)
                    .put(MediaEvent.Statistics.quality.rx.key(), rxQuality)
                    .reportStatistics();
        }
    }

    @Override
    public void onVideoStreamStart(long uid) {
        // Uids blocked by stopRemoteStreams are dropped. Any other uid is added and announced on
        // its first start, and repeated starts are ignored until a stop removes it.
        if (isRemoteUid(uid)) return;
        if (videoStreamUids.indexOf(uid) == -1) {
            videoStreamUids.add(uid);
            for (MediaListener listener : mediaListeners)
                listener.onVideoStreamStart(uid);
        }
    }

    @Override
    public void onVideoStreamStop(long uid, boolean hasAudio) {
        // index is an int, so remove(int) drops the entry at that position rather than looking up
        // a boxed Long.
        int index = videoStreamUids.indexOf(uid);
        if (index != -1) {
            videoStreamUids.remove(index);
            for (MediaListener listener : mediaListeners)
                listener.onVideoStreamStop(uid, hasAudio);
        }
    }

    @Override
    public void onFirstLocalVideoFrameSent(int elapsed) {
        for (MediaListener listener : mediaListeners)
            listener.onFirstLocalVideoFrameSent(elapsed);
    }

    @Override
    public void onRemoteVideoPlay(long uid) {
        for (MediaListener listener : mediaListeners)
            listener.onRemoteVideoPlay(uid);
    }

    @Override
    public void onLiveTokenRefresh(boolean result) {
        for (MediaListener listener : mediaListeners)
            listener.onLiveTokenRefresh(result);
    }

    @Override
    public void onVideoSizeChanged(long uid, int width, int height, int degree) {
        for (MediaListener listener : mediaListeners)
            listener.onVideoSizeChanged(uid, width, height, degree);

        // Each metric key is built from the uid's decimal string, so every remote stream reports
        // its width, height and rotation separately.
        Metrics.getInstance()
                .put(MediaEvent.Status.remote_video.resolution.width.key(uid + ""), width)
                .put(MediaEvent.Status.remote_video.resolution.height.key(uid + ""), height)
                .put(MediaEvent.Status.remote_video.rotation.key(uid + ""), degree)
                .reportStatus();
    }

}
