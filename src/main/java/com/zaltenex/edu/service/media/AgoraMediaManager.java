/*
 * Wraps one Agora RtcEngine set up for live broadcasting, and acts as that engine's event handler,
 * so engine callbacks land in the overrides below. init creates and configures the engine.
 * joinChannel and leaveChannel enter and exit a channel. The enable and disable methods switch
 * between audience and broadcaster roles using the shared localVideoEnabled and localAudioEnabled
 * flags. Callbacks report statistics and status to Metrics, post OnMediaFailEvent on EventBus, or
 * relay to the registered MediaListener, mostly through a Handler. init must run before the other
 * calls, and release destroys the engine and clears the singleton so the next getInstance builds a
 * fresh manager.
 */
package com.zaltenex.edu.service.media;

import static io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE;
import static io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER;
import static io.agora.rtc.Constants.REMOTE_VIDEO_STATE_DECODING;
import static io.agora.rtc.Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED;
import static io.agora.rtc.Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE;
import static io.agora.rtc.Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED;
import static io.agora.rtc.Constants.REMOTE_VIDEO_STATE_STARTING;
import static io.agora.rtc.Constants.REMOTE_VIDEO_STATE_STOPPED;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.zaltenex.edu.DeviceInfo;
import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.service.growth.event.OnMediaFailEvent;
import com.zaltenex.metrics.Metrics;
import com.zaltenex.metrics.event.MediaEvent;

import de.greenrobot.event.EventBus;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;

/**
 * Agora音视频Manager
 */
public class AgoraMediaManager extends IRtcEngineEventHandler{
    private static final String TAG = "LC:AgoraSDK";

    public final static BeautyOptions defaultBeautyOptions = new BeautyOptions(
            1,
            0.7f,
            0.5f,
            0.1f);

    /**
     * Lazily created singleton; release sets it back to null, so the next getInstance builds a new
     * manager with a new Handler and no listener.
     */
    private static AgoraMediaManager instance;

    /**
     * Last role passed to the engine by setClientRole; it starts at 0 and release resets it to 0,
     * so the first role set after init is compared against 0 rather than a leftover role.
     */
    private int clientRole = 0;

    private RtcEngine rtcEngine;

    /**
     * Set only when joinChannel gets 0 from the engine, cleared by leaveChannel and release, and
     * read only for the join status sent to Metrics.
     */
    private boolean joined;

    //本地视频是否开启
    private boolean localVideoEnabled;

    //本地音频是否开启
    private boolean localAudioEnabled;

    /**
     * Receiver of relayed callbacks; it may be null, so every relay below checks it before
     * calling.
     */
    private MediaListener mediaListener;


    /**
     * Not synchronized; the thread of the first caller also owns the Handler, because the Handler
     * field is built while the manager is constructed.
     */
    public static AgoraMediaManager getInstance(){
        if(instance == null){
            instance = new AgoraMediaManager();
        }
        return instance;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the manager and runs relayed listener calls there instead of on the engine's
     * callback thread. The what codes are 1 stream stop, 2 stream start, 3 first remote frame, 4
     * first local frame, 5 network quality; arg1 carries a uid or an elapsed time.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Stop relays always pass false for isInBlackList.
                case 1:{
                    if(mediaListener!=null){
                        mediaListener.onVideoStreamStop(msg.arg1, false);
                    }
                    break;
                }
                case 2:{
                    if(mediaListener!=null){
                        mediaListener.onVideoStreamStart(msg.arg1);
                    }
                    break;
                }
                case 3:{
                    if (mediaListener != null) {
                        mediaListener.onRemoteVideoPlay(msg.arg1);
                    }
                    break;
                }
                case 4:{
                    if(mediaListener!=null){
                        mediaListener.onFirstLocalVideoFrameSent(msg.arg1);
                    }
                    break;
                }
                case 5:{
                    if(mediaListener!=null){
                        // Message has only two int slots, so rxQuality travels boxed in obj and is
                        // unboxed here; a what 5 message without an Integer in obj would fail this
                        // cast.
                        mediaListener.onNetworkQuality(msg.arg1, msg.arg2,(int)msg.obj);
                    }
                    break;
                }
                default:break;
            }
        }
    };

    /**
     * Does anything only while no engine exists, so repeated calls are no-ops until release. If
     * RtcEngine.create throws, the error is logged, failure code 7 is posted and rtcEngine stays
     * null, which turns the null-guarded methods into no-ops.
     */
    public void init(Context context, String logFilepath, String appId) {
        if (rtcEngine == null) {
            try {
                // Passing this registers the manager as the engine's event handler, which is how
                // every override below receives engine callbacks.
                rtcEngine = RtcEngine.create(context, appId, this);
            } catch (Exception e) {
                EduLog.logError(TAG, "init agorasdk error :"+ e.getMessage());
                EventBus.getDefault().post(new OnMediaFailEvent(7,"初始化Agora出错"));
                return;
            }
            // Logs go under an agora subfolder of logFilepath; for example "/data/logs" gives
            // "/data/logs/agora/agora-rtc.log". The mkdirs result is not checked.
            File logDir = new File(logFilepath+"/agora");
            if (!logDir.exists()) {
                logDir.mkdirs();
            }

            //直播模式
            rtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            // Encoder profile of 640x480 at 24 fps with standard bitrate and adaptive orientation,
            // set before video is enabled.
            VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VD_640x480,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
                    VideoEncoderConfiguration.STANDARD_BITRATE,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
            rtcEngine.setVideoEncoderConfiguration(videoEncoderConfiguration);
            rtcEngine.enableVideo();
            rtcEngine.setLogFile(logDir.getAbsolutePath()+"/agora-rtc.log");
            //双流模式
            rtcEngine.enableDualStreamMode(true);
            //关闭本地音频
            rtcEngine.enableLocalAudio(false);
            rtcEngine.enableWebSdkInteroperability(true);
            // Every session starts as audience with local audio off; enableLocalVideo or
            // setLocalAudioEnabled later move it to broadcaster.
            setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);

            // Reached only on the success path, since a failed create returns before the engine is
            // configured.
            Metrics.getInstance().put(MediaEvent.Status.init.key(),true).reportStatus();
        }
    }

    /**
     * Sends the role only when it differs from the cached one, so repeated calls with the same
     * role never reach the engine; without an engine the cache is left untouched.
     */
    private void setClientRole(int role){
        if (rtcEngine!=null&&clientRole!= role){
            clientRole = role;
            rtcEngine.setClientRole(clientRole);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all relays, because each relay checks for
     * null.
     */
    public void setMediaListener(MediaListener mediaListener){
        this.mediaListener = mediaListener;
    }

    /**
     * Needs a prior successful init, since this method calls the engine without the null check the
     * others use. A zero result marks the manager joined; any other result posts failure code 1
     * and leaves joined as it was, and that value is what the join metric then reports.
     */
    public int joinChannel(String token,String channel,int uid) {
        EduLog.logDebug(TAG,"uid:" + uid);
        int res = rtcEngine.joinChannel(token, channel, "HqwxLive", uid);
        if (res == 0) {
            joined = true;
        } else {
            EventBus.getDefault().post(new OnMediaFailEvent(1, 0));
        }
        Metrics.getInstance().put(MediaEvent.Status.join.key(),joined).reportStatus();
        return res;
    }


    /**
     * A broadcaster first goes through disableLocalVideo, which mutes the local video stream and
     * drops to audience unless local audio is on, before the engine leaves the channel; without an
     * engine nothing happens.
     */
    public void leaveChannel() {
        if (rtcEngine!=null) {
            if (clientRole == CLIENT_ROLE_BROADCASTER) {
                disableLocalVideo();
            }
            joined = false;
            rtcEngine.leaveChannel();
        }
    }

    /**
     * 续期 Token
     */
    public void renewToken(String token){
        if(rtcEngine!=null){
            EduLog.logDebug(TAG,"updateToken");
            rtcEngine.renewToken(token);
        }
    }

    /**
     * 在接收端取消或恢复订阅指定的远端视频流
     */
    public void muteRemoteVideo(int uid, boolean muted) {
        if (rtcEngine!=null){
            rtcEngine.muteRemoteVideoStream(uid,muted);
        }
    }

    /**
     * 在接收端取消或恢复订阅指定的远端音频流
     */
    public void muteRemoteAudio(int uid, boolean muted) {
        if (rtcEngine!=null){
            rtcEngine.muteRemoteAudioStream(uid,muted);
        }
    }

    /**
     * 设置本地视图
     */
    public void setupLocalVideo(SurfaceView surfaceView, int uid){
        if(rtcEngine!=null){
            rtcEngine.setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_FIT, uid));
        }
    }

    /**
     * 开启本地视频
     */
    public void enableLocalVideo() {
        if (rtcEngine != null) {
            localVideoEnabled = true;
            setClientRole(CLIENT_ROLE_BROADCASTER);
            rtcEngine.muteLocalVideoStream(false);
            //上报用户上麦的状态
            Metrics.getInstance().put(MediaEvent.Status.video_enabled.key(),true).reportStatus();
        }
    }

    /**
     * 关闭本地视频
     */
    public void disableLocalVideo(){
        if (rtcEngine!=null) {
            localVideoEnabled = false;
            if (!localAudioEnabled){
                setClientRole(CLIENT_ROLE_AUDIENCE);
            }
            rtcEngine.muteLocalVideoStream(true);
            //上报用户下麦的状态
            Metrics.getInstance().put(MediaEvent.Status.video_enabled.key(),false).reportStatus();
        }
    }

    /**
     * 设置远端视频显示视图
     */
    public void setupRemoteVideo(SurfaceView surfaceView,int uid){
        if(rtcEngine!=null){
            rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_FIT, uid));
        }
    }


    /**
     * 开关麦克风（麦克风、主持人、演讲者、视频）
     */
    public void setLocalAudioEnabled(boolean audioEnabled){
        if(rtcEngine!=null){
            if (!audioEnabled && !localVideoEnabled){
                //设置为videoRole
                setClientRole(CLIENT_ROLE_BROADCASTER);
                //将视频disable掉
                rtcEngine.muteLocalVideoStream(true);
            }
            else if (audioEnabled && !localVideoEnabled){
                setClientRole(CLIENT_ROLE_AUDIENCE);
            }
            localAudioEnabled = !audioEnabled;

            rtcEngine.enableLocalAudio(localAudioEnabled);
            rtcEngine.muteLocalAudioStream(audioEnabled);

            //上报用户上麦的状态
            Metrics.getInstance().put(MediaEvent.Status.audio_enabled.key(),!audioEnabled).reportStatus();
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera(boolean isFront){
        // isFront only feeds the metric, which records its negation; the engine toggles cameras
        // either way.
        if(rtcEngine!=null){
            rtcEngine.switchCamera();
            //上报用户切换摄像头动作
            Metrics.getInstance().put(MediaEvent.Status.camera_switch.key(),!isFront).reportStatus();
        }
    }

    public void onAudioEnabled(boolean audioEnabled) {
        // Do nothing at the moment
    }


    /**
     * Leaves the channel before destroying the engine, then resets every field, including the
     * listener, the singleton and the Handler, so a later getInstance and init start from scratch.
     */
    public void release(){
        if(rtcEngine == null){
            return;
        }
        leaveChannel();
        RtcEngine.destroy();
        clientRole = 0;
        joined = false;
        localVideoEnabled = false;
        localAudioEnabled = false;
        mediaListener = null;
        rtcEngine = null;
        instance = null;
        handler = null;
    }

    @Override
    public void onError(int err) {
        EduLog.logError(TAG,"onError: "+err);
    }

    @Override
    public void onWarning(int warn) {
        EduLog.logInfo(TAG, "onWarning: "+ warn);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        EduLog.logDebug(TAG,"onJoinChannelSuccess: "+channel+":uid ="+uid+":elapsed ="+elapsed);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        EduLog.logDebug(TAG,"onLeaveChannel: "+stats.totalDuration);

    }

    /**
     * Logs only positive error codes; zero and negative codes pass silently.
     */
    @Override
    public void onApiCallExecuted(int error, String api, String result) {
        if (error > 0) {
            EduLog.logDebug(TAG,"onApiCallExecuted: "+error+","+api+","+result);
        }
    }

    /**
     * Warns ahead of expiry by relaying onLiveTokenRefresh(false), while onRequestToken relays
     * true; both call the listener directly on the engine thread, not through the Handler, and add
     * a trace.
     */
    @Override
    public void onTokenPrivilegeWillExpire(String token) {
        EduLog.logDebug(TAG,"onTokenPrivilegeWillExpire");
        if(mediaListener!=null){
            mediaListener.onLiveTokenRefresh(false);
        }
        Metrics.getInstance().put(MediaEvent.Trace.token_will_expire.key(), 0).reportTrace();
    }

    @Override
    public void onRequestToken() {
        EduLog.logDebug(TAG,"onRequestToken  ");
        if(mediaListener!=null){
            mediaListener.onLiveTokenRefresh(true);
        }
        Metrics.getInstance().put(MediaEvent.Trace.token_request.key(),0).reportTrace();
    }

    /**
     * Packs uid into arg1, tx quality into arg2 and rx quality boxed into obj for the what 5 case
     * above.
     */
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        Message message = new Message();
        message.what = 5;
        message.arg1 = uid;
        message.arg2 = txQuality;
        message.obj = rxQuality;
        handler.sendMessage(message);
    }

    /**
     * Sends link, video and audio bitrates and byte totals in both directions as one statistics
     * batch per callback.
     */
    @Override
    public void onRtcStats(RtcStats stats) {
        Metrics.getInstance()
                //下行流量
                .put(MediaEvent.Statistics.flow.link.down.kbitrate.key(),stats.rxKBitRate)
                .put(MediaEvent.Statistics.flow.link.down.bytes.key(),stats.rxBytes)
                //上行流量
                .put(MediaEvent.Statistics.flow.link.up.kbitrate.key(),stats.txKBitRate)
                .put(MediaEvent.Statistics.flow.link.up.bytes.key(),stats.txBytes)
                //视频下行流量
                .put(MediaEvent.Statistics.flow.video.down.kbitrate.key(),stats.rxVideoKBitRate)
                .put(MediaEvent.Statistics.flow.video.down.bytes.key(),stats.rxVideoBytes)
                //视频上行流量
                .put(MediaEvent.Statistics.flow.video.up.kbitrate.key(),stats.txVideoKBitRate)
                .put(MediaEvent.Statistics.flow.video.up.bytes.key(),stats.txVideoBytes)
                //音频下行流量
                .put(MediaEvent.Statistics.flow.audio.down.kbitrate.key(),stats.rxAudioKBitRate)
                .put(MediaEvent.Statistics.flow.audio.down.bytes.key(),stats.rxAudioBytes)
                //音频上行流量
                .put(MediaEvent.Statistics.flow.audio.up.kbitrate.key(),stats.txAudioKBitRate)
                .put(MediaEvent.Statistics.flow.audio.up.bytes.key(),stats.txAudioBytes)
                .reportStatistics();
    }

    /**
     * 远端视频数据质量统计
     */
    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        // Also stores the renderer output frame rate on DeviceInfo before sending the remote video
        // batch.
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        deviceInfo.setDisplayFps(stats.rendererOutputFrameRate);
        Metrics.getInstance()
                .put(MediaEvent.Statistics.remote_video.delay.key(), stats.delay)
                .put(MediaEvent.Statistics.remote_video.bitrate.key(), stats.receivedBitrate)
                .put(MediaEvent.Statistics.remote_video.loss_rate.key(), stats.packetLossRate)
                .put(MediaEvent.Statistics.remote_video.frozen.total_time.key(), stats.totalFrozenTime)
                .put(MediaEvent.Statistics.remote_video.frozen.rate.key(), stats.frozenRate)
                .put(MediaEvent.Statistics.remote_video.fps.decoder.key(), stats.decoderOutputFrameRate)
                .put(MediaEvent.Statistics.remote_video.fps.renderer.key(), stats.rendererOutputFrameRate)
                .reportStatistics();
    }

    /**
     * 远端音频数据质量统计
     */
    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        // The total delay is the sum of jitter buffer and network delay; for example 40 and 60
        // report a total of 100.
        Metrics.getInstance()
                .put(MediaEvent.Statistics.remote_audio.bitrate.key(), stats.receivedBitrate)
                .put(MediaEvent.Statistics.remote_audio.loss_rate.key(), stats.audioLossRate)
                .put(MediaEvent.Statistics.remote_audio.quality.key(), stats.quality)
                .put(MediaEvent.Statistics.remote_audio.sample_rate.key(), stats.receivedSampleRate)
                .put(MediaEvent.Statistics.remote_audio.froze.total_time.key(),stats.totalFrozenTime)
                .put(MediaEvent.Statistics.remote_audio.froze.rate.key(),stats.frozenRate)
                .put(MediaEvent.Statistics.remote_audio.delay.jitter_buffer.key(),stats.jitterBufferDelay)
                .put(MediaEvent.Statistics.remote_audio.delay.network.key(),stats.networkTransportDelay)
                .put(MediaEvent.Statistics.remote_audio.delay.total.key(),stats.jitterBufferDelay+stats.networkTransportDelay)
                .reportStatistics();
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
      // Only the overall volume is reported; the per-speaker array is ignored.
      Metrics.getInstance()
              .put(MediaEvent.Statistics.volume.key(),totalVolume)
              .reportStatistics();
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        // An indication of 2 is reported as -1 and every other value passes through unchanged, so
        // 2 becomes -1 while 1 stays 1. codec_h264 is true exactly when codecType equals 2.
        int temp = stats.qualityAdaptIndication;
        if (temp == 2) temp = -1; /* 2:DROP */
        Metrics.getInstance()
                .put(MediaEvent.Statistics.local_video.quality_adapt.key(), temp)
                .put(MediaEvent.Statistics.local_video.codec_h264.key(), stats.codecType == 2)
                .put(MediaEvent.Statistics.local_video.bitrate.sent.key(), stats.sentBitrate)
                .put(MediaEvent.Statistics.local_video.bitrate.target.key(), stats.targetBitrate)
                .put(MediaEvent.Statistics.local_video.bitrate.encoded.key(), stats.encodedBitrate)
                .put(MediaEvent.Statistics.local_video.framerate.sent.key(), stats.sentFrameRate)
                .put(MediaEvent.Statistics.local_video.framerate.target.key(), stats.targetFrameRate)
                .put(MediaEvent.Statistics.local_video.framerate.output.key(), stats.encoderOutputFrameRate)
                .reportStatistics();
    }


    @Override
    public void onLocalAudioStats(LocalAudioStats stats) {
        Metrics.getInstance()
                .put(MediaEvent.Statistics.local_audio.sample_rate.key(),stats.sentSampleRate)
                .put(MediaEvent.Statistics.local_audio.bitrate.sent.key(),stats.sentBitrate)
                .reportStatistics();
    }


    /**
     * Posts failure code 6 with a message asking the user to re-enter, plus a connection_lost
     * trace; no reconnect is attempted here.
     */
    @Override

    public void onConnectionLost() {
        EduLog.logDebug(TAG,"onConnectionLost");

        EventBus.getDefault().post(new OnMediaFailEvent(6,"连接音视频SDK失败,请重新进入!"));
        Metrics.getInstance().put(MediaEvent.Trace.connection_lost.key(), 0).reportTrace();
    }

    /**
     * Logs and reports only the new state; the reason argument is dropped.
     */
    @Override
    public void onConnectionStateChanged(int state, int reason) {
        EduLog.logDebug(TAG,"onConnectionStateChanged: "+state);
        Metrics.getInstance().put(MediaEvent.Status.connection_state.key(),state).reportStatus();
    }


    /**
     * Relays elapsed as arg1 of a what 4 message, which reaches onFirstLocalVideoFrameSent; width
     * and height are not used.
     */
    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        EduLog.logDebug(TAG,"onFirstLocalVideoFrame "+elapsed);
        Message message = new Message();
        message.what = 4;
        message.arg1 = elapsed;
        handler.sendMessage(message);
    }

    /**
     * Relays only the uid through a what 3 message; the elapsed time goes only to the per-uid
     * first_frame metric.
     */
    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        EduLog.logDebug(TAG,"onFirstRemoteVideoFrame: " + uid + "," + width + "," + height + "," + elapsed);

        Message message = new Message();
        message.what = 3;
        message.arg1 = uid;
        handler.sendMessage(message);

        Metrics.getInstance().put(MediaEvent.Status.remote_video.first_frame.key(""+uid), elapsed).reportStatus();

    }

    @Override
    public void onFirstRemoteAudioFrame(int uid,int elapsed){
        Metrics.getInstance().put(MediaEvent.Status.remote_audio.first_frame.key(""+uid), elapsed).reportStatus();
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {
        EduLog.logDebug(TAG,"onUserOffline "+uid+","+reason);
    }

    /**
     * A stop caused by the remote muting or going offline becomes a what 1 relay and a muted true
     * report. Starting, or decoding after a remote unmute, becomes a what 2 relay, muted false and
     * a uid report. Other combinations trigger no relay.
     */
    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        EduLog.logDebug(TAG,"onRemoteVideoStateChanged : "+uid+","+state+","+reason+","+elapsed);
        if (state == REMOTE_VIDEO_STATE_STOPPED && (reason == REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED || reason==REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE)) {
            EduLog.logDebug(TAG,"remoteVideo stop :"+uid);
            Message message = new Message();
            message.what = 1;
            message.arg1 = uid;
            handler.sendMessage(message);
            Metrics.getInstance().put(MediaEvent.Status.remote_video.muted.key(uid+""), true).reportStatus();
        }
        else if (state == REMOTE_VIDEO_STATE_STARTING||(state == REMOTE_VIDEO_STATE_DECODING && reason == REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED)){
            EduLog.logDebug(TAG,"remoteVideo start :"+uid);
            Message message = new Message();
            message.what = 2;
            message.arg1 = uid;
            handler.sendMessage(message);
            Metrics.getInstance().put(MediaEvent.Status.remote_video.muted.key(uid+""), false).reportStatus();
            //上报视频流
            Metrics.getInstance().put(MediaEvent.Status.remote_video.uid.key(""+uid), uid).reportStatus();
        }
        // Sent for every state change, keyed by uid, including changes that trigger no relay.
        Metrics.getInstance()
                .put(MediaEvent.Status.remote_video.state.current.key(""+uid),state)
                .put(MediaEvent.Status.remote_video.state.reason.key(""+uid),reason)
                .put(MediaEvent.Status.remote_video.state.elapsed.key(""+uid),elapsed)
                .reportStatus();
    }

    /**
     * Uses the same state and reason tests as onRemoteVideoStateChanged but only updates
     * remote_audio metrics, with no listener relay.
     */
    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        if (state == REMOTE_VIDEO_STATE_STOPPED && (reason == REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED || reason==REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE)) {
            Metrics.getInstance().put(MediaEvent.Status.remote_audio.muted.key(uid+""), true).reportStatus();
        }
        else if (state == REMOTE_VIDEO_STATE_STARTING||(state == REMOTE_VIDEO_STATE_DECODING && reason == REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED)){
            Metrics.getInstance().put(MediaEvent.Status.remote_audio.muted.key(uid+""), false).reportStatus();
            Metrics.getInstance().put(MediaEvent.Status.remote_audio.uid.key(uid+""), uid).reportStatus();
        }
        Metrics.getInstance()
                .put(MediaEvent.Status.remote_audio.state.current.key(""+uid),state)
                .put(MediaEvent.Status.remote_audio.state.reason.key(""+uid),reason)
                .put(MediaEvent.Status.remote_audio.state.elapsed.key(""+uid),elapsed)
                .reportStatus();
    }

    @Override
    public void onLocalVideoStateChanged(int localVideoState, int error) {
        Metrics.getInstance()
                .put(MediaEvent.Status.local_video.state.key(),localVideoState)
                .put(MediaEvent.Status.local_video.error.key(),error)
                .reportStatus();
    }

    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        Metrics.getInstance()
                .put(MediaEvent.Status.local_audio.state.key(),state)
                .put(MediaEvent.Status.local_audio.error.key(),error)
                .reportStatus();
    }

    /**
     * 远端视频尺寸变化回调
     * @param uid 远端用户uid
     * @param width 远端视频流实时宽度(像素)
     * @param height 远端视频流实时高度(像素)
     * @param rotation 远端视频流的旋转信息
     */
    @Override
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
        // Calls the listener directly on the engine callback thread, not through the Handler; any
        // exception it throws is caught and logged with the uid so it does not propagate back into
        // the engine.
        EduLog.logDebug(TAG, "onVideoSizeChanged :" + width + "," + height);
        if (mediaListener != null) {
            try {
                mediaListener.onVideoSizeChanged(uid, width, height, rotation);
            } catch (Exception exception) {
                EduLog.logDebug(TAG, "onVideoSizeChanged error: " + uid);
            }
        }
    }

    public void onRemoteStreamMuted(int uid, boolean muted){
    }
}
