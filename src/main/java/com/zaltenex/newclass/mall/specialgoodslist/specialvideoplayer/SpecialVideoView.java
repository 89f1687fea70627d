/*
 * Plays one video at a time on a TextureView through an IJKMediaPlayer held as IVideoPlayer, with
 * a small integer state machine guarding start, pause and seek. setVideoPath or setVideoURI leads
 * to openVideo, which releases any previous player, builds a new one, wires internal listeners
 * that forward to the ones set from outside, attaches the surface if a texture is ready and calls
 * prepare. The texture arrives separately through the surface listener, which attaches it when a
 * player already exists, so either order works. onPrepared starts playback, applies a pending
 * start position and, when playOnPrepare is false, pauses again a second later.
 */
package com.zaltenex.newclass.mall.specialgoodslist.specialvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;

import base.IVideoPlayer;

import com.zaltenex.ijkwrapper.IJKMediaPlayer;
import com.yy.android.educommon.log.Logger;

import io.vov.vitamio.listvideo.ResizeTextureView;

import java.io.IOException;

public class SpecialVideoView extends ResizeTextureView {
    /**
     * Kept across detach and reattach: the destroy callback returns false while this is set, so
     * TextureView does not release it, and a later availability reinstalls it so the player keeps
     * drawing into the same texture.
     */
    protected SurfaceTexture surfaceTexture;
    private Uri videoUri;
    private int videoHeight;
    private IVideoPlayer.OnSeekCompleteListener seekCompleteListener;
    private IVideoPlayer.OnPlayStateChangeListener playStateChangeListener;
    /**
     * Pending position in milliseconds, set by setPosition or by seekTo before the player is
     * ready, and applied in onPrepared when nonzero.
     */
    private long startPosition;
    /**
     * True makes onPrepared just start; false makes it start, seek and pause one second later so a
     * frame shows. setVideoURI and start set it back to true.
     */
    private boolean playOnPrepare;
    // 0 = idle, 2 = preparing, 3 = playing, 4 = paused, -1 = error
    private int currentState;
    /**
     * Last state asked for through start or pause, or -1 after an error; release resets it to
     * idle.
     */
    private int targetState;
    private float volume;
    private int audioStreamType;
    private IVideoPlayer mediaPlayer;
    private Surface surface;
    private boolean muted;
    private float playbackRate;
    private boolean autoStart;
    private IVideoPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private int bufferSize;
    private IVideoPlayer.OnCompletionListener completionListener;
    private Context context;
    /**
     * Cached length in milliseconds, -1 while unknown; openVideo resets it for each new source.
     */
    private long duration;
    private IVideoPlayer.OnErrorListener errorListener;
    /**
     * Set from the path by updateLocalFlag; when true, buffering events are not forwarded.
     */
    private boolean isLocalFile;
    private boolean keepAspect;
    private int videoWidth;
    /**
     * Forwards completion, passing the view's current player rather than the callback argument.
     */
    private IVideoPlayer.OnCompletionListener internalCompletionListener = new IVideoPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IVideoPlayer player) {
            if (SpecialVideoView.this.completionListener != null) {
                SpecialVideoView.this.completionListener.onCompletion(SpecialVideoView.this.mediaPlayer);
            }
        }
    };
    /**
     * Puts both states at -1 so isInPlaybackState fails until a new source is opened; returns the
     * outside listener's answer, or true when none is set.
     */
    private IVideoPlayer.OnErrorListener internalErrorListener = new IVideoPlayer.OnErrorListener() {
        @Override
        public boolean onError(IVideoPlayer mp, int what, int extra) {
            Logger.warn("VideoPlay", "MediaPlayer Error: %d, %d", Integer.valueOf(what), Integer.valueOf(extra));
            SpecialVideoView.this.currentState = -1;
            SpecialVideoView.this.targetState = -1;
            if (SpecialVideoView.this.errorListener != null) {
                return SpecialVideoView.this.errorListener.onError(SpecialVideoView.this.mediaPlayer, what, extra);
            }
            return true;
        }
    };
    private IVideoPlayer.OnBufferingUpdateListener internalBufferingListener = new IVideoPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IVideoPlayer mp, int percent) {
            if (!SpecialVideoView.this.isLocalFile() && SpecialVideoView.this.bufferingUpdateListener != null) {
                SpecialVideoView.this.bufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }

        @Override
        public void onBufferStart() {
            if (!SpecialVideoView.this.isLocalFile() && SpecialVideoView.this.bufferingUpdateListener != null) {
                SpecialVideoView.this.bufferingUpdateListener.onBufferStart();
            }
        }

        @Override
        public void onBufferEnd() {
            if (!SpecialVideoView.this.isLocalFile() && SpecialVideoView.this.bufferingUpdateListener != null) {
                SpecialVideoView.this.bufferingUpdateListener.onBufferEnd();
            }
        }
    };
    IVideoPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IVideoPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IVideoPlayer mp, int width, int height) {
            Log.d("VideoView", "OnVideoSizeChangedListener()--------> width, height = " + width + " " + height);
            SpecialVideoView.this.videoWidth = width;
            SpecialVideoView.this.videoHeight = height;
            Log.d("VideoView", "OnVideoSizeChangedListener()--------> mVideoWidth, mVideoHeight = " + SpecialVideoView.this.videoWidth + " " + SpecialVideoView.this.videoHeight);
        }
    };
    /**
     * Seek events from the player are ignored; seekTo notifies the outside seek listener itself.
     */
    private IVideoPlayer.OnSeekCompleteListener internalSeekListener = new IVideoPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IVideoPlayer mp) {
        }
    };
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        // The first call stores the texture and binds it if a player exists; later calls reinstall
        // the stored texture with setSurfaceTexture instead of keeping the new one, so playback
        // survives the view being detached and reattached.
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
            if (SpecialVideoView.this.surfaceTexture != null) {
                SpecialVideoView specialVideoView = SpecialVideoView.this;
                specialVideoView.setSurfaceTexture(specialVideoView.surfaceTexture);
                return;
            }
            SpecialVideoView.this.surfaceTexture = st;
            if (SpecialVideoView.this.mediaPlayer != null) {
                SpecialVideoView.this.attachSurface();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false while a texture is stored tells TextureView not to release it,
            // keeping it for reuse.
            return SpecialVideoView.this.surfaceTexture == null;
        }
    };

    /**
     * Both constructors set the same defaults: autoplay on, playOnPrepare on, idle states, no
     * player and normal rate.
     */
    public SpecialVideoView(Context context) {
        super(context);
        this.autoStart = true;
        this.keepAspect = false;
        this.playOnPrepare = true;
        this.currentState = 0;
        this.targetState = 0;
        this.volume = 0.0f;
        this.audioStreamType = 3;
        this.mediaPlayer = null;
        this.muted = false;
        this.isLocalFile = false;
        this.playbackRate = 1.0f;
        initView(context);
    }

    public SpecialVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.autoStart = true;
        this.keepAspect = false;
        this.playOnPrepare = true;
        this.currentState = 0;
        this.targetState = 0;
        this.volume = 0.0f;
        this.audioStreamType = 3;
        this.mediaPlayer = null;
        this.muted = false;
        this.isLocalFile = false;
        this.playbackRate = 1.0f;
        initView(context);
    }

    public void setOnPlayStateChangeListener(IVideoPlayer.OnPlayStateChangeListener listener) {
        this.playStateChangeListener = listener;
    }

    /**
     * Taking focus lets onKeyDown receive key events; hardware volume keys are tied to stream 3
     * only when the context is an Activity.
     */
    private void initView(Context context) {
        this.context = context;
        this.videoWidth = 0;
        this.videoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        registerSurfaceListener();
        this.currentState = 0;
        this.targetState = 0;
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(3);
        }
    }

    private void registerSurfaceListener() {
        setSurfaceTextureListener(this.surfaceListener);
    }

    /**
     * Needs a non-null player and texture; the previous Surface is released before a new one wraps
     * the same texture, so the view holds one live Surface at a time.
     */
    private void attachSurface() {
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = new Surface(this.surfaceTexture);
        this.mediaPlayer.setSurface(this.surface);
    }

    private String vlcCacheDir;

    public void setVLCCacheFileDir(String dir) {
        this.vlcCacheDir = dir;
    }

    public void updateLocalFlag(String path) {
        if (TextUtils.isEmpty(path)) {
            this.isLocalFile = false;
        } else if (!path.startsWith("http://") && !path.startsWith("https://")) {
            this.isLocalFile = true;
        } else {
            this.isLocalFile = false;
        }
    }

    /**
     * Both local paths and URLs go through Uri.parse; an empty path only updates the local flag
     * and leaves any current player running.
     */
    public void setVideoPath(String path) {
        updateLocalFlag(path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!this.isLocalFile) {
            setVideoURI(Uri.parse(path));
        } else {
            setVideoURI(Uri.parse(path));
        }
    }

    /**
     * Opens the source immediately; a null uri makes openVideo return without releasing the
     * current player.
     */
    public void setVideoURI(Uri uri) {
        this.videoUri = uri;
        this.playOnPrepare = true;
        openVideo();
        requestLayout();
        invalidate();
    }

    public boolean isLocalFile() {
        return this.isLocalFile;
    }

    /**
     * Synchronized on the view so two opens cannot interleave their release and setup.
     * currentState becomes preparing before prepare, and preparing already counts as a playback
     * state, so start and seekTo called from onPrepared take effect. Any failure logs, sets both
     * states to -1 and reports what 1, extra 0 through the internal error listener.
     */
    private void openVideo() {
        synchronized (this) {
            if (this.videoUri == null) {
                return;
            }
            release();
            try {
                this.duration = -1L;
                IJKMediaPlayer ijkPlayer = new IJKMediaPlayer(this.context);
                ijkPlayer.setAttachDir(this.vlcCacheDir);
                this.mediaPlayer = ijkPlayer;
                this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
                this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeChangedListener);
                this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
                this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
                this.mediaPlayer.setOnBufferingUpdateListener(this.internalBufferingListener);
                this.mediaPlayer.setOnPlayStateChangeListener(this.playStateChangeListener);
                this.mediaPlayer.setOnSeekCompleteListener(this.internalSeekListener);
                Logger.info("VideoPlay", " setDataSource : " + this.videoUri);
                this.mediaPlayer.setDataSource(this.context, this.videoUri);
                if (this.surfaceTexture != null) {
                    attachSurface();
                }
                this.currentState = 2;
                this.mediaPlayer.prepare();
            } catch (IOException | IllegalArgumentException | IllegalStateException ex) {
                Logger.error("", "Unable to open content: " + this.videoUri, ex);
                this.currentState = -1;
                this.targetState = -1;
                this.internalErrorListener.onError(this.mediaPlayer, 1, 0);
            }
        }
    }

    /**
     * The outside listener is called before videoWidth and videoHeight are refreshed from the
     * player; start runs before seekTo so the seek is issued in playback state.
     */
    IVideoPlayer.OnPreparedListener internalPreparedListener = new IVideoPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IVideoPlayer mp) {
            Logger.info("VideoPlay", "onPrepared : " + SpecialVideoView.this.targetState);
            if (SpecialVideoView.this.preparedListener != null) {
                SpecialVideoView.this.preparedListener.onPrepared(SpecialVideoView.this.mediaPlayer);
            }
            SpecialVideoView.this.videoWidth = mp.getVideoWidth();
            SpecialVideoView.this.videoHeight = mp.getVideoHeight();
            final long seekToPosition = SpecialVideoView.this.startPosition;
            if (SpecialVideoView.this.playOnPrepare) {
                SpecialVideoView.this.start();
                // Zero means no pending seek; seekTo would otherwise turn 0 into 1000.
                if (seekToPosition != 0) {
                    SpecialVideoView.this.seekTo(seekToPosition);
                }
            } else {
                SpecialVideoView.this.start();
                if (seekToPosition != 0) {
                    SpecialVideoView.this.seekTo(seekToPosition);
                }
                // The pause is posted to the view's message queue, so it runs on the UI thread one
                // second after playback began.
                SpecialVideoView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SpecialVideoView.this.pause();
                    }
                }, 1000L);
            }
        }
    };
    private IVideoPlayer.OnPreparedListener preparedListener = null;

    public void setOnPreparedListener(IVideoPlayer.OnPreparedListener l) {
        this.preparedListener = l;
    }

    public void setOnCompletionListener(IVideoPlayer.OnCompletionListener l) {
        this.completionListener = l;
    }

    public void setOnErrorListener(IVideoPlayer.OnErrorListener l) {
        this.errorListener = l;
    }

    public void setOnBufferingUpdateListener(IVideoPlayer.OnBufferingUpdateListener l) {
        this.bufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(IVideoPlayer.OnSeekCompleteListener l) {
        this.seekCompleteListener = l;
    }

    /**
     * Does nothing without a player; otherwise frees the player and its Surface but keeps
     * surfaceTexture so the next player can attach to it.
     */
    public void release() {
        IVideoPlayer iVideoPlayer = this.mediaPlayer;
        if (iVideoPlayer != null) {
            iVideoPlayer.safeRelease();
            if (this.surface != null) {
                this.surface.release();
                this.surface = null;
            }
            this.mediaPlayer = null;
            this.currentState = 0;
            this.targetState = 0;
        }
    }

    /**
     * Codes 4, 24, 25, 82, 5 and 6, and every key outside playback state, go to default handling.
     * Of the rest, 79, 85 and 62 toggle play and pause, 126 only starts, and 86 and 127 only
     * pause; each of these is consumed even when nothing changes, and any other code falls through
     * to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyCodeSupported = (keyCode == 4 || keyCode == 24 || keyCode == 25 || keyCode == 82 || keyCode == 5 || keyCode == 6) ? false : true;
        if (!isInPlaybackState() || !isKeyCodeSupported) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode != 79 && keyCode != 85 && keyCode != 62) {
            if (keyCode != 126) {
                if (keyCode == 86 || keyCode == 127) {
                    if (this.mediaPlayer.isPlaying()) {
                        pause();
                    }
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
            if (!this.mediaPlayer.isPlaying()) {
                start();
            }
            return true;
        }
        if (this.mediaPlayer.isPlaying()) {
            pause();
        } else {
            start();
        }
        return true;
    }

    /**
     * Outside playback state only targetState changes, so a start before the player exists just
     * records the request; keeping the screen on lasts until pause.
     */
    public void start() {
        if (isInPlaybackState()) {
            Logger.debug("VideoPlay", "=========Player start");
            setKeepScreenOn(true);
            this.mediaPlayer.start();
            this.currentState = 3;
            this.playOnPrepare = true;
            if (this.playStateChangeListener != null) {
                this.playStateChangeListener.onStartEvent();
            }
        }
        this.targetState = 3;
    }

    /**
     * Clears keep-screen-on whenever in playback state, but moves to paused and notifies the
     * listener only if the player was really playing.
     */
    public void pause() {
        if (isInPlaybackState()) {
            Logger.debug("VideoPlay", "=========Player pause");
            setKeepScreenOn(false);
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                this.currentState = 4;
                if (this.playStateChangeListener != null) {
                    this.playStateChangeListener.onPauseEvent();
                }
            }
        }
        this.targetState = 4;
    }

    /**
     * Caches the first positive value; a zero or negative reading is not cached and is queried
     * again, so a player reporting 0 returns 0 on every call. Outside playback it resets the cache
     * and returns -1.
     */
    public long getDuration() {
        if (isInPlaybackState()) {
            long cachedDuration = this.duration;
            if (cachedDuration > 0) {
                return cachedDuration;
            }
            this.duration = this.mediaPlayer.getDuration();
            return this.duration;
        }
        this.duration = -1L;
        return this.duration;
    }

    /**
     * In playback state any value at or below 0 becomes 1000, so seekTo(0) lands at one second;
     * otherwise the value is stored for onPrepared. The outside seek listener fires right away in
     * both cases, possibly with a null player.
     */
    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            long playerMsec = msec <= 0 ? 1000L : msec;
            this.mediaPlayer.seekTo((int) playerMsec);
        } else {
            this.startPosition = msec;
        }
        if (this.seekCompleteListener != null) {
            this.seekCompleteListener.onSeekComplete(this.mediaPlayer);
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public void setBufferSize(int size) {
        this.bufferSize = size;
    }

    /**
     * Preparing counts as playback state, so calls made during or right after prepare reach the
     * player.
     */
    protected boolean isInPlaybackState() {
        if (this.mediaPlayer != null) {
            int state = this.currentState;
            if (state == 2 || state == 3 || state == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only stores the position for the next onPrepared; no seek happens now.
     */
    public void setPosition(long position) {
        this.startPosition = position;
    }

    /**
     * Needs a player, which openVideo always creates as IJKMediaPlayer; with none the rate is
     * ignored and getCurrentRate keeps the old value.
     */
    public void setPlaybackRate(float rate) {
        IVideoPlayer iVideoPlayer = this.mediaPlayer;
        if (iVideoPlayer != null) {
            ((IJKMediaPlayer) iVideoPlayer).setRate(rate);
            this.playbackRate = rate;
        }
    }

    public float getCurrentRate() {
        return this.playbackRate;
    }

    /**
     * Unlike getDuration and isPlaying, this skips the state check and asks any existing player;
     * with no player it returns 0.
     */
    public long getCurrentPosition() {
        IVideoPlayer iVideoPlayer = this.mediaPlayer;
        if (iVideoPlayer != null) {
            return iVideoPlayer.getCurrentPosition();
        }
        return 0L;
    }
}
