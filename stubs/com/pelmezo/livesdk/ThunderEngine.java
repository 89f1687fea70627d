// Stand-in for the Thunder live/RTC SDK (outside native SDK, not served here). It keeps the
// event handler the app registers and what the app sets and sends (room, token, modes, canvases,
// streams it stops), and loads no native library. No live service is reachable from here, so
// joinRoom answers JOIN_UNREACHABLE and no other event comes by itself. A test may hand the
// registered handler the events the service would send.
package com.pelmezo.livesdk;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ThunderEngine {
    /** joinRoom's answer when the live service can't be reached. */
    public static final int JOIN_UNREACHABLE = -1;

    private final Context context;
    private final String appId;
    private final long sceneId;
    private ThunderEventHandler handler;
    private String logFilePath;
    private int area;
    private byte[] token;
    private String roomId;
    private String uid;
    private int mediaMode;
    private int roomMode;
    private int[] playVolumeIndication;
    private int[] captureVolumeIndication;
    private ThunderVideoEncoderConfiguration encoderConfig;
    private ThunderVideoCanvas localCanvas;
    private int localScaleMode;
    private final Map<String, ThunderVideoCanvas> remoteCanvases = new HashMap<>();
    private final Map<String, Integer> remoteScaleModes = new HashMap<>();
    private final Set<String> stoppedRemoteVideo = new HashSet<>();
    private final Set<String> stoppedRemoteAudio = new HashSet<>();
    private boolean previewing;
    private boolean localVideoStopped = true;
    private boolean localAudioStopped;
    private int captureOrientation;
    private boolean frontCamera = true;

    private ThunderEngine(Context context, String appId, long sceneId, ThunderEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.sceneId = sceneId;
        this.handler = handler;
    }

    public static ThunderEngine createEngine(Context context, String appId, long sceneId, ThunderEventHandler handler) {
        return new ThunderEngine(context, appId, sceneId, handler);
    }

    /** The handler the app registered (for tests that play the service's part). */
    public ThunderEventHandler getEventHandler() {
        return handler;
    }

    public synchronized void destroyEngine() {
        handler = null;
        remoteCanvases.clear();
        localCanvas = null;
        previewing = false;
    }

    /**
     * This setter and all the others below except joinRoom only keep their argument and answer 0.
     * The SDK applies such settings to logging, capture, encoding or playback and can answer an
     * error code, which none of these setters here ever does.
     */
    public synchronized int setLogFilePath(String path) {
        logFilePath = path;
        return 0;
    }

    public synchronized int setArea(int area) {
        this.area = area;
        return 0;
    }

    public synchronized int joinRoom(byte[] token, String roomId, String uid) {
        this.token = token == null ? null : token.clone();
        this.roomId = roomId;
        this.uid = uid;
        return JOIN_UNREACHABLE;
    }

    public synchronized int leaveRoom() {
        roomId = null;
        return 0;
    }

    public synchronized int updateToken(byte[] token) {
        this.token = token == null ? null : token.clone();
        return 0;
    }

    public synchronized int setMediaMode(int mode) {
        mediaMode = mode;
        return 0;
    }

    public synchronized int setRoomMode(int mode) {
        roomMode = mode;
        return 0;
    }

    public synchronized int setAudioVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        playVolumeIndication = new int[]{interval, moreThanThd, lessThanThd, smooth};
        return 0;
    }

    public synchronized int enableCaptureVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        captureVolumeIndication = new int[]{interval, moreThanThd, lessThanThd, smooth};
        return 0;
    }

    public synchronized int setVideoEncoderConfig(ThunderVideoEncoderConfiguration config) {
        encoderConfig = config;
        return 0;
    }

    public synchronized int setLocalVideoCanvas(ThunderVideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public synchronized int setLocalCanvasScaleMode(int mode) {
        localScaleMode = mode;
        return 0;
    }

    public synchronized int setRemoteVideoCanvas(ThunderVideoCanvas canvas) {
        if (canvas != null) {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return 0;
    }

    public synchronized int setRemoteCanvasScaleMode(String uid, int mode) {
        remoteScaleModes.put(uid, mode);
        return 0;
    }

    /**
     * This only sets a flag. No camera is opened and nothing is drawn into the local canvas,
     * whereas the SDK starts capture and renders the preview there.
     */
    public synchronized int startVideoPreview() {
        previewing = true;
        return 0;
    }

    public synchronized int stopVideoPreview() {
        previewing = false;
        return 0;
    }

    public synchronized int stopLocalVideoStream(boolean stop) {
        localVideoStopped = stop;
        return 0;
    }

    public synchronized int stopLocalAudioStream(boolean stop) {
        localAudioStopped = stop;
        return 0;
    }

    public synchronized int stopRemoteVideoStream(String uid, boolean stop) {
        if (stop) {
            stoppedRemoteVideo.add(uid);
        } else {
            stoppedRemoteVideo.remove(uid);
        }
        return 0;
    }

    public synchronized int stopRemoteAudioStream(String uid, boolean stop) {
        if (stop) {
            stoppedRemoteAudio.add(uid);
        } else {
            stoppedRemoteAudio.remove(uid);
        }
        return 0;
    }

    public synchronized int setVideoCaptureOrientation(int orientation) {
        captureOrientation = orientation;
        return 0;
    }

    public synchronized int switchFrontCamera(boolean front) {
        frontCamera = front;
        return 0;
    }
}
