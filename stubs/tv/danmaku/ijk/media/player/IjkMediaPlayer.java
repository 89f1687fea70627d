/*
 * Plain stand-in for ijkplayer's IjkMediaPlayer (a native media engine): it decodes nothing and
 * loads no native library. It keeps the data source, options, volume, speed and its state, and
 * calls the listeners in order on the main thread: prepareAsync -> prepared (or error when there
 * is no data source); the first start after that -> the first video frame's info
 * (MEDIA_INFO_VIDEO_RENDERING_START); start of a stream it cannot play -> completion at once
 * (duration 0).
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_DEBUG = 3;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, ERROR = 7, END = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private int state = IDLE;
    private boolean rendering;
    private String dataSource;
    private long position;
    private float speed = 1f;
    private float leftVolume = 1f, rightVolume = 1f;
    private int audioStreamType;
    private boolean screenOnWhilePlaying;
    private Surface surface;
    private SurfaceHolder display;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnTimedTextListener onTimedText;

    public IjkMediaPlayer() {
    }

    public IjkMediaPlayer(Context context) {
    }

    /** No native library is loaded by this stand-in. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_setLogLevel(int level) {
    }

    /**
     * Options only go into a map keyed "category:name" here, which nothing reads; ijkplayer passes
     * each one to its native engine.
     */
    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(Context context, Uri uri) {
        setDataSource(uri == null ? null : uri.toString());
    }

    /**
     * Unlike ijkplayer's setDataSource, which declares IOException among other exceptions, this
     * one throws nothing and takes any string, null included.
     */
    public void setDataSource(String path) {
        dataSource = path;
        state = INITIALIZED;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setAudioStreamType(int type) {
        audioStreamType = type;
    }

    public void setScreenOnWhilePlaying(boolean on) {
        screenOnWhilePlaying = on;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setSurface(Surface s) {
        surface = s;
    }

    /**
     * Speed and volume are only stored here; ijkplayer applies them in its native engine.
     */
    public void setSpeed(float s) {
        speed = s;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void prepareAsync() {
        if (dataSource == null || state == END) {
            fail();
            return;
        }
        state = PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING) {
                    return;
                }
                state = PREPARED;
                if (onPrepared != null) {
                    onPrepared.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    private void fail() {
        state = ERROR;
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean handled = onError != null && onError.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                if (!handled && onCompletion != null) {
                    onCompletion.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            return;
        }
        state = STARTED;
        if (!rendering) {
            // The first start after preparing shows the first frame (the engine's drawing is not rebuilt).
            rendering = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfo != null && rendering) {
                        onInfo.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
        if (position >= getDuration()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state != STARTED) {
                        return;
                    }
                    state = COMPLETED;
                    if (onCompletion != null) {
                        onCompletion.onCompletion(IjkMediaPlayer.this);
                    }
                }
            });
        }
    }

    public void pause() {
        if (state == STARTED) {
            state = PAUSED;
        }
    }

    public boolean isPlaying() {
        return state == STARTED;
    }

    /**
     * Duration is fixed at 0, so every seek leaves position at 0: seekTo(5000) gives max(0,
     * min(5000, 0)) = 0, whereas ijkplayer seeks in the stream.
     */
    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, getDuration()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekComplete != null) {
                    onSeekComplete.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public long getCurrentPosition() {
        return position;
    }

    /** Nothing is decoded, so the length is not known: 0. */
    public long getDuration() {
        return 0L;
    }

    public long getTcpSpeed() {
        return 0L;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void reset() {
        state = IDLE;
        rendering = false;
        dataSource = null;
        position = 0;
    }

    public void release() {
        reset();
        state = END;
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    /**
     * The buffering, video-size and timed-text listeners are stored but never called in this stub,
     * whereas ijkplayer fires them from its native events.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdate = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChanged = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnTimedTextListener(OnTimedTextListener l) {
        onTimedText = l;
    }
}
