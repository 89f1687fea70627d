/*
 * Video view that renders through a texture surface and drives one IJK-based player at a time,
 * tracked by a small state machine of idle, prepared, playing, paused and error. setVideoPath or
 * setVideoURI records the source and calls openVideo, which releases any old player, builds a new
 * one, attaches the internal listeners, surface and playback rate, and prepares it. onPrepared
 * then starts playback and applies any pending seek. When autoplay is not allowed, it pauses half
 * a second later so the first frame stays visible. The internal listeners update state and forward
 * events to the client's listeners, and the canPlay flag carries the play-or-pause decision across
 * onStop and onStart.
 */
package io.vov.vitamio.listvideo;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import base.IBaseVideoView;
import base.IVideoPlayer;

import com.zaltenex.ijkwrapper.IJKMediaPlayer;
import com.yy.android.educommon.log.Logger;

import java.io.IOException;

import render.IRender;
import render.RenderTextureView;

public class ListVideoView extends RenderTextureView implements IBaseVideoView {
    public static final String TAG = "ListVideoView";
    // settable by the client
    private Uri mUri;
    /**
     * Cached duration; -1 means it must be read again from the player.
     */
    private long mDuration;

    // all possible internal states
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    /**
     * There is no separate preparing state: openVideo sets prepared before the player has finished
     * preparing.
     */
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private SurfaceEventListener mSurfaceEventListener;
    private IRender.IRenderHolder mRenderHolder;

    /**
     * Keeps the latest dimensions reported by the player for getVideoWidth and getVideoHeight.
     */
    IVideoPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IVideoPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IVideoPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
        }
    };

    IVideoPlayer.OnPreparedListener mPreparedListener = new IVideoPlayer.OnPreparedListener() {
        public void onPrepared(IVideoPlayer mp) {
            Logger.debug(TAG, "onPrepared : " + mTargetState);
            // The client callback runs before the pending seek is read, so a position set from
            // inside it is still applied below.
            if (mOnPreparedListener != null)
                mOnPreparedListener.onPrepared(mMediaPlayer);

            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            // The pending seek is taken and cleared so it is applied only once; 0 means no seek.
            long seekToPosition = mSeekWhenPrepared;
            mSeekWhenPrepared = 0;

            // Both branches start playback so a frame gets decoded; when autoplay is not allowed,
            // a pause is posted 500 ms later, leaving that frame on screen.
            if (canPlay) {
                start();
                if (seekToPosition != 0)
                    seekTo(seekToPosition);
            } else {
                // start to show the first frame, then pause shortly after
                start();
                if (seekToPosition != 0)
                    seekTo(seekToPosition);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pause();
                    }
                }, 500);
            }

        }
    };

    public ListVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public ListVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }
    // 判断是否要播放视频
    public void onStart() {
        // Resumes only when canPlay was kept true by onStop, or set again by start or a new
        // source.
        if (!isReCreateSurfaceView) {
            // 自动播放
            judeResumePlay();
        }
    }

    public void judeResumePlay() {
        // 判断是否允许播放
        if (canPlay) {
            start();
        }
    }
    /**
     * Every assignment in this class sets it to false, so onStart always goes on to
     * judeResumePlay.
     */
    private boolean isReCreateSurfaceView = false; // 当重新添加进去View的时候
    /**
     * Whether playback should run when the view next starts or finishes preparing; start and every
     * new source set it back to true.
     */
    private boolean canPlay = true;

    public void onStop() {
        isReCreateSurfaceView = false;
        // Example: if the view was playing when stopped, canPlay stays true; if the user had
        // paused, it turns false and onStart does not resume. Once false it stays false here until
        // start or a new source sets it again.
        if (canPlay) {
            // keep playing on the next start only if it was playing before
            canPlay = mMediaPlayer == null || mMediaPlayer.isPlaying();
        }
        pause();
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void resume() {

    }

    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * mCurrentState is what the player is in; mTargetState records what start or pause last asked
     * for, even when the player could not act yet.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    // All the stuff we need for playing and showing a video
    private IVideoPlayer mMediaPlayer = null;
    private boolean mHardwareDecoder = false;
    private long mSeekWhenPrepared;  // recording the seek position while preparing
    private int mBufSize;

    private IVideoPlayer.OnCompletionListener mOnCompletionListener;
    private IVideoPlayer.OnPreparedListener mOnPreparedListener;
    private IVideoPlayer.OnErrorListener mOnErrorListener;
    private IVideoPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IVideoPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IVideoPlayer.OnPlayStateChangeListener mOnPlayStateChangeListener;

    /**
     * Forwards completion with the view's current player rather than the callback argument.
     */
    private IVideoPlayer.OnCompletionListener mCompletionListener = new IVideoPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IVideoPlayer mp) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mMediaPlayer);
            }

        }
    };

    /**
     * Marks both states as error, which makes isInPlaybackState false until a new source is
     * opened. With no client listener the error counts as handled.
     */
    private IVideoPlayer.OnErrorListener mErrorListener = new IVideoPlayer.OnErrorListener() {
        public boolean onError(IVideoPlayer mp, int framework_err, int impl_err) {
            Logger.error(TAG, "MediaPlayer Error: %d, %d", framework_err, impl_err);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;

            if (mOnErrorListener != null) {
                return mOnErrorListener.onError(mMediaPlayer, framework_err, impl_err);
            }
            return true;
        }
    };

    private IVideoPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IVideoPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IVideoPlayer mp, int percent) {
            // Buffering progress and buffer start are hidden for local files, but buffer end is
            // always forwarded, so a client may receive an end without a start.
            if (isLocalVideo())
                return;
            if (mOnBufferingUpdateListener != null)
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
        }

        @Override
        public void onBufferStart() {
            if (isLocalVideo())
                return;
            if (mOnBufferingUpdateListener != null)
                mOnBufferingUpdateListener.onBufferStart();
        }

        @Override
        public void onBufferEnd() {
            if (mOnBufferingUpdateListener != null)
                mOnBufferingUpdateListener.onBufferEnd();
        }
    };

    /**
     * Does nothing; seekTo calls the client's listener itself right after issuing the seek.
     */
    private IVideoPlayer.OnSeekCompleteListener mSeekCompleteListener = new IVideoPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(IVideoPlayer mp) {
        }
    };
    private IRender.IRenderCallback mRenderCallback = new IRender.IRenderCallback() {

        @Override
        public void onSurfaceCreated(IRender.IRenderHolder holder, int width, int height) {
            if (mSurfaceEventListener != null)
                mSurfaceEventListener.onSurfaceCreated();
            mRenderHolder = holder;
            bindRenderHolder(mRenderHolder);
        }

        @Override
        public void onSurfaceChanged(IRender.IRenderHolder holder, int format, int width, int height) {

        }

        @Override
        public void onSurfaceDestroy(IRender.IRenderHolder holder) {
            if (mSurfaceEventListener != null)
                mSurfaceEventListener.onSurfaceDestroy();
            // With the holder dropped, the player is bound again only when a new surface is
            // created.
            mRenderHolder = null;
        }
    };

    /**
     * Registers the render callback through addTextureView, so surface events reach this view from
     * construction onward.
     */
    private void initVideoView(Context context) {
        mContext = context;
        mVideoWidth = 0;
        mVideoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        addTextureView();
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;

        // Hardware volume keys in that Activity then adjust the media stream.
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    private void bindRenderHolder(IRender.IRenderHolder renderHolder) {
        if (renderHolder != null) {
            renderHolder.bindPlayer(mMediaPlayer);
        }
    }

    private void addTextureView() {
        setRenderCallback(mRenderCallback);
    }

    private Context mContext;

    public IVideoPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    private boolean isLocalVideo = false;

    /**
     * Example: an empty path, or one starting with the http or https scheme, is treated as remote;
     * any other string, such as a file path, counts as local. Inside this class only the buffering
     * callbacks read this flag.
     */
    public void initLocalVideoParam(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            isLocalVideo = false;
        } else {
            if (localPath.startsWith("http://") || localPath.startsWith("https://")) {
                isLocalVideo = false;
            } else {
                isLocalVideo = true;
            }
        }
    }

    public void setVideoPath(String path) {
        // The flag is updated even for an empty path, which then returns without touching the
        // current player.
        initLocalVideoParam(path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!isLocalVideo) {
            setVideoURI(Uri.parse(path));
        } else {
            setVideoURI(Uri.parse(path));
        }
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A new source always autoplays, overriding a pause remembered by onStop.
        canPlay = true;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void stopPlayback() {
        // Does nothing when no player exists; otherwise the player is paused before being
        // released.
        if (mMediaPlayer != null) {
            setKeepScreenOn(false);
            mMediaPlayer.pause();
            release();
        }
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    private void openVideo() {
        // Locks on the view so two calls cannot build players at the same time.
        synchronized (ListVideoView.this) {
            if (mUri == null) {
                // not ready for playback just yet
                return;
            }
            // The previous player is released first, so only one player exists at a time.
            release();
            try {
                // Invalidates the cached duration of the old source.
                mDuration = -1;
                IJKMediaPlayer ijkMediaPlayer = new IJKMediaPlayer(mContext, mHardwareDecoder);
                // getExternalCacheDir can return null when shared storage is unavailable; then no
                // attach directory is set.
                if (mContext.getExternalCacheDir() != null) {
                    ijkMediaPlayer.setAttachDir(mContext.getExternalCacheDir().getAbsolutePath());
                }
                mMediaPlayer = ijkMediaPlayer;
                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
                mMediaPlayer.setOnCompletionListener(mCompletionListener);

                mMediaPlayer.setOnErrorListener(mErrorListener);
                mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
                // The play-state listener is handed over as it is now; setting it after opening
                // only affects the start and pause events raised by this view.
                mMediaPlayer.setOnPlayStateChangeListener(mOnPlayStateChangeListener);
                mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

                // The surface is set only if it already exists; otherwise the render callback
                // binds the player once the surface is created.
                if (getSurface() != null)
                    mMediaPlayer.setSurface(getSurface());
                // A rate set before any player existed is applied here; zero or negative rates are
                // skipped.
                if (mCurrentPlayRate > 0) {
                    mMediaPlayer.setRate(mCurrentPlayRate);
                }
                ataSurfaceView();
                Logger.debug(TAG, " setDataSource : " + mUri);
                mMediaPlayer.setDataSource(mContext, mUri);
                // Set before prepare, so the player counts as in playback state as soon as
                // openVideo returns without an exception.
                mCurrentState = STATE_PREPARED;
                mMediaPlayer.prepare();
            } catch (IOException | IllegalArgumentException | IllegalStateException ex) {
                Logger.info("", "Unable to open content: " + mUri, ex);
                // On failure both states become error, and the internal error listener reports
                // MEDIA_ERROR_UNKNOWN to the client, passing whatever player was held at that
                // point.
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void ataSurfaceView() {
    }

    private void detachSurfaceView() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnPreparedListener(IVideoPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnPlayStateChangeListener(IVideoPlayer.OnPlayStateChangeListener onPlayStateChangeListener) {
        this.mOnPlayStateChangeListener = onPlayStateChangeListener;
    }

    public void setOnCompletionListener(IVideoPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IVideoPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnBufferingUpdateListener(IVideoPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(IVideoPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }


    /**
     * safeRelease frees the player and the field is cleared, returning both states to idle.
     * Without a player nothing changes, so an earlier error state stays.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.safeRelease();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are always left to the default handling.
        boolean isKeyToast = keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_CALL || keyCode == KeyEvent.KEYCODE_ENDCALL;
        // Outside a playback state every key falls through to the default handling.
        if (isInPlaybackState() && !isKeyToast) {
            // Play-pause, headset hook and space toggle playback; media play only starts, and
            // media stop or pause only pauses; each of these keys is consumed.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_SPACE) {
                if (mMediaPlayer.isPlaying()) {
                    pause();
                } else {
                    start();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!mMediaPlayer.isPlaying()) {
                    start();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (mMediaPlayer.isPlaying()) {
                    pause();
                }
                return true;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void start() {
        // Acts only in a playback state, but the target state is set to playing either way.
        if (isInPlaybackState()) {
            Logger.info(TAG, "=========Player start");
            setKeepScreenOn(true);
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            // Starting marks playback as wanted, so a later onStop and onStart cycle resumes it.
            canPlay = true;
            if (mOnPlayStateChangeListener != null) {
                mOnPlayStateChangeListener.onStartEvent();
            }
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            Logger.info(TAG, "=========Player pause");
            setKeepScreenOn(false);
            // When the player is not playing, the state and listener are left as they are, though
            // the screen is still allowed to sleep.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
                if (mOnPlayStateChangeListener != null) {
                    mOnPlayStateChangeListener.onPauseEvent();
                }
            }
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public long getDuration() {
        // Example: the first call in a playback state reads, say, 60000 from the player and caches
        // it, and later calls return the cache. A result of 0 or less is not cached, so the player
        // is asked again next time.
        if (isInPlaybackState()) {
            if (mDuration > 0)
                return mDuration;
            mDuration = mMediaPlayer.getDuration();
            return mDuration;
        }

        // Outside a playback state the cache is cleared and -1 is returned.
        mDuration = -1;
        return mDuration;
    }

    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }

        // Returns 0 when there is no player or it is not in a playback state.
        return 0;
    }

    public void seekTo(long m) {
        if (isInPlaybackState()) {
            // Example: seekTo(0) while playing seeks to 1000. When not in a playback state the
            // value is stored unchanged, and onPrepared treats 0 as no seek.
            if (m <= 0) {
                m = 1000;
            }
            // The cast to int keeps only the low 32 bits of larger values.
            mMediaPlayer.seekTo((int) m);
        } else {
            mSeekWhenPrepared = m;
        }

        // The client's seek-complete listener runs right away, once the seek is issued or stored,
        // not when the player finishes seeking.
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
        }

    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public void setVolume(float v1, float v2) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(v1,v2);
        }
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setBufferSize(int bufSize) {
        mBufSize = bufSize;
    }

    @Override
    public boolean isInPlaybackState() {
        // True only when the player exists and has reached prepared, playing or paused; idle and
        // error both give false.
        return (mMediaPlayer != null &&
                (mCurrentState == STATE_PREPARED ||
                        mCurrentState == STATE_PLAYING ||
                        mCurrentState == STATE_PAUSED));
    }

    /**
     * Only stores the pending seek; it takes effect at the next onPrepared, unless a later seekTo
     * made outside a playback state replaces it.
     */
    public void setPosition(long position) {
        mSeekWhenPrepared = position;
    }

    private float mCurrentPlayRate;

    /**
     * The rate is kept even without a player, so openVideo can apply it to the next one.
     */
    public void setRate(float rate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setRate(rate);
        }
        mCurrentPlayRate = rate;
    }

    @Override
    public float getCurrentPlayRate() {
        return mCurrentPlayRate;
    }

    public void setSurfaceEventListener(SurfaceEventListener listener) {
        this.mSurfaceEventListener = listener;
    }

    /**
     * Lets a client follow the texture surface being created and destroyed.
     */
    public interface SurfaceEventListener {
        void onSurfaceCreated();

        void onSurfaceDestroy();
    }
}
