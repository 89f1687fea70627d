// Stand-in for the Thunder live/RTC SDK (outside native SDK, not served here). The events
// the engine sends; the app extends this and overrides the ones it wants.
package com.pelmezo.livesdk;

public abstract class ThunderEventHandler {

    public static class RoomStats {
        public int temp;
    }

    public static class RemoteVideoStats {
        public int delay;
        public int receivedBitrate;
        public int packetLossRate;
        public int totalFrozenTime;
        public int frozenRate;
        public int decoderOutputFrameRate;
        public int rendererOutputFrameRate;
    }

    public static class RemoteAudioStats {
        public int quality;
        public int receivedBitrate;
        public int receivedSampleRate;
        public int frameLossRate;
        public int totalFrozenTime;
        public int frozenRate;
        public int jitterBufferDelay;
        public int networkTransportDelay;
    }

    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
        public int encoderOutputFrameRate;
        public int encodedBitrate;
        public int configBitRate;
        public int configFrameRate;
        public int qualityAdaptIndication;
        public int codecType;
    }

    public static class LocalAudioStats {
        public int sendSampleRate;
        public int sendBitrate;
        public int encodedBitrate;
    }

    public static class AudioVolumeInfo {
        public String uid;
        public int volume;
    }

    public void onError(int error) {
    }

    public void onJoinRoomSuccess(String room, String uid, int elapsed) {
    }

    public void onLeaveRoom(RoomStats stats) {
    }

    public void onBizAuthResult(boolean ok, int error) {
    }

    public void onSdkAuthResult(int error) {
    }

    public void onUserBanned(boolean banned) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onTokenWillExpire(byte[] token) {
    }

    public void onTokenRequested() {
    }

    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
    }

    public void onNetworkTypeChanged(int networkType) {
    }

    public void onRoomStats(ThunderNotification.RoomStats stats) {
    }

    public void onRemoteVideoStatsOfUid(String uid, RemoteVideoStats stats) {
    }

    public void onRemoteVideoStateChangedOfUid(String uid, int state, int reason, int elapsed) {
    }

    public void onRemoteAudioStateChangedOfUid(String uid, int state, int reason, int elapsed) {
    }

    public void onRemoteAudioStatsOfUid(String uid, RemoteAudioStats stats) {
    }

    public void onPlayVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onCaptureVolumeIndication(int volume, int vad, int cached) {
    }

    public void onAudioCapturePcmData(byte[] data, int len, int sampleRate, int channel) {
    }

    public void onAudioRenderPcmData(byte[] data, int len, long time, int sampleRate, int channel) {
    }

    public void onAudioPlaySpectrumData(byte[] spectrum) {
    }

    public void onAudioPlayData(byte[] data, long frames, long timestamp, String uid, long speakerState) {
    }

    public void onAudioQuality(String uid, int quality, short delay, short lost) {
    }

    public void onAudioRouteChanged(int routeType) {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    public void onConnectionStatus(int status) {
    }

    public void onRecvUserAppMsgData(byte[] data, String uid) {
    }

    public void onSendAppMsgDataFailedStatus(int error) {
    }

    public void onFirstLocalAudioFrameSent(int cost) {
    }

    public void onFirstLocalVideoFrameSent(int cost) {
    }

    public void onRemoteAudioStopped(String uid, boolean stopped) {
    }

    public void onRemoteVideoStopped(String uid, boolean stopped) {
    }

    public void onRemoteVideoPlay(String uid, int width, int height, int elapsed) {
    }

    public void onRemoteAudioPlay(String uid, int elapsed) {
    }

    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
    }

    public void onLocalVideoStatusChanged(int state, int reason) {
    }

    public void onLocalAudioStatusChanged(int state, int reason) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onPublishStreamToCDNStatus(String url, int state) {
    }
}
