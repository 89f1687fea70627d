/*
 * Stand-in for the player core's base.IBaseVideoView: the video view calls the app's views make.
 */
package base;

public interface IBaseVideoView extends IVideoView {
    void setOnErrorListener(IVideoPlayer.OnErrorListener l);

    void setOnCompletionListener(IVideoPlayer.OnCompletionListener l);

    void setOnBufferingUpdateListener(IVideoPlayer.OnBufferingUpdateListener l);

    void setOnPlayStateChangeListener(IVideoPlayer.OnPlayStateChangeListener l);

    boolean isInPlaybackState();

    void seekTo(long msec);

    void start();

    boolean isPlaying();

    void pause();

    void stopPlayback();

    IVideoPlayer getMediaPlayer();

    void setPosition(long position);

    long getCurrentPosition();

    long getDuration();

    void setVolume(float left, float right);

    void setVideoPath(String path);

    void setRate(float rate);

    float getCurrentPlayRate();
}
