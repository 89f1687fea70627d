/*
 * Implements MediaListener with empty bodies, so a listener can extend it and override only the
 * callbacks it cares about, such as stream start and stop or token refresh relayed by
 * AgoraMediaManager; anything not overridden is silently ignored.
 */
package com.zaltenex.edu.service.media;

public class MediaListenerAdapter implements MediaListener {

    @Override
    public void onVideoStreamStop(long uid, boolean isInBlackList) {

    }

    @Override
    public void onVideoStreamStart(long uid) {

    }

    @Override
    public void onVideoSizeChanged(long uid, int width, int height, int rotation) {

    }

    @Override
    public void switchLivePlatform(String platFrom) {

    }

    @Override
    public void onRemoteVideoPlay(long uid) {

    }

    @Override
    public void onFirstLocalVideoFrameSent(int duration) {

    }

    @Override
    public void onNetworkQuality(long uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onJoinRoomSuccess(String channel, String username, int elapsed) {

    }

    @Override
    public void onLiveTokenRefresh(boolean showTopTips) {

    }
}
