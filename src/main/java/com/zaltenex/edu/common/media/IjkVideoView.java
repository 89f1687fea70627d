/*
 * Plays one media path at a time on an IjkMediaPlayer that draws into a child SurfaceView.
 * setVideoPath releases any old player and opens a new one with asynchronous preparation. The
 * surface callbacks attach or detach the display whenever the surface comes or goes, so the player
 * and the surface may appear in either order. Two states are tracked: currentState is what the
 * player has reached, and targetState is what the caller last asked for; the prepared callback
 * reconciles them.
 */
package com.zaltenex.edu.common.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view over IjkMediaPlayer: a surface, and a player opened for each path. start() asked
 * before the player is prepared plays once preparation ends.
 */
public class IjkVideoView extends FrameLayout {
    private static final String TAG = "IjkVideoView";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;

    private String path;
    private IjkMediaPlayer player;
    private SurfaceHolder surfaceHolder;
    /**
     * Moves from IDLE to PREPARING to PREPARED to PLAYING, or to ERROR; releasePlayer sets it back
     * to IDLE.
     */
    private int currentState = STATE_IDLE;
    /**
     * releasePlayer does not touch it, so a start() made before or during a new setVideoPath still
     * plays once that path is prepared.
     */
    private int targetState = STATE_IDLE;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context) {
        super(context);
        initView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The holder is kept so that a player opened later gets it in openVideo; a player
                // that already exists is attached now.
                surfaceHolder = holder;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The holder is no longer valid once destroyed, so the player is detached from it.
                surfaceHolder = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        this.path = path;
        openVideo();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    private void openVideo() {
        // Any previous player is reset and released first; a null or empty path then leaves the
        // view with no player and currentState IDLE.
        releasePlayer();
        if (path == null || path.length() == 0) {
            return;
        }
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                currentState = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                // Carries out a start() that was requested while the player was still preparing.
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.d(TAG, "onError " + what + ", " + extra);
                // Both states go to ERROR, so a pending start is dropped; the return value tells
                // the player whether the error was handled, which is false when no listener is
                // set.
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        try {
            player.setDataSource(path);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            // A failure from setDataSource or prepareAsync reaches the error listener as
            // MEDIA_ERROR_UNKNOWN with extra 0.
            Log.w(TAG, "open " + path + " failed", e);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        // Only a prepared or playing player is started; in every other state the request is just
        // recorded in targetState below.
        if (player != null && (currentState == STATE_PREPARED || currentState == STATE_PLAYING)) {
            player.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public boolean isPlaying() {
        // Both the tracked state and the player's own report must agree, so playback that stopped
        // inside the player reads false.
        return player != null && currentState == STATE_PLAYING && player.isPlaying();
    }

    public void stopPlayback() {
        releasePlayer();
        // Clearing the target keeps a later setVideoPath from starting playback on its own.
        targetState = STATE_IDLE;
    }

    private void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        currentState = STATE_IDLE;
    }
}
