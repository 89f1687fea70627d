package com.zaltenex.edu.service.media;

/**
 * Callbacks of the class media (Thunder or Agora) as the media service passes them on.
 */
public interface MediaListener {
    void onVideoStreamStop(long uid, boolean isInBlackList);

    void onVideoStreamStart(long uid);

    void onVideoSizeChanged(long uid, int width, int height, int rotation);

    void switchLivePlatform(String platFrom);

    void onRemoteVideoPlay(long uid);

    void onFirstLocalVideoFrameSent(int duration);

    void onNetworkQuality(long uid, int txQuality, int rxQuality);

    void onJoinRoomSuccess(String channel, String username, int elapsed);

    void onLiveTokenRefresh(boolean showTopTips);
}
