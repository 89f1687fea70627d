/*
 * Stand-in for the player core's base.IVideoPlayer: the abstract player the app's wrappers extend
 * (engine calls are theirs), with the listener interfaces and the listeners it keeps for them.
 */
package base;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public abstract class IVideoPlayer {
    protected OnPreparedListener mOnPreparedListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected OnSeekCompleteListener mOnSeekCompleteListener;
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    protected OnErrorListener mOnErrorListener;
    protected OnInfoListener mOnInfoListener;
    protected OnPlayStateChangeListener mOnPlayStateChangeListener;

    public abstract void setDataSource(Context context, Uri path) throws IOException;

    public abstract void setDataSource(String path) throws IOException;

    public abstract void prepare() throws IOException, IllegalStateException;

    public abstract void prepareAsync() throws IllegalStateException;

    public abstract void start() throws IllegalStateException;

    public abstract void stop() throws IllegalStateException;

    public abstract void pause() throws IllegalStateException;

    public abstract void setDisplay(SurfaceHolder sh);

    public abstract void setSurface(Surface surface);

    public abstract void setRate(float rate);

    public abstract void setVolume(float left, float right);

    public abstract boolean isPlaying();

    public abstract float getVideoAspectRatio();

    public abstract void seekTo(int msec) throws IllegalStateException;

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void release();

    public abstract void safeRelease();

    public abstract void reset();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract long getNetSpeed();

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener l) {
        mOnPlayStateChangeListener = l;
    }

    public interface OnPreparedListener {
        void onPrepared(IVideoPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(IVideoPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(IVideoPlayer mp, int percent);

        default void onBufferStart() {
        }

        default void onBufferEnd() {
        }
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(IVideoPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IVideoPlayer mp, int width, int height);
    }

    public interface OnErrorListener {
        boolean onError(IVideoPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(IVideoPlayer mp, int what, int extra);
    }

    public interface OnPlayStateChangeListener {
        default void onOpenVideo() {
        }

        default void onStartEvent() {
        }

        default void onPauseEvent() {
        }

        default void onMediaPlay() {
        }

        default void onMediaPause() {
        }

        default void onFirstPlay() {
        }

        default void onStop() {
        }
    }
}
