/*
 * Wraps an IjkMediaPlayer behind the IVideoPlayer contract: playback calls go straight to the
 * native player, and its callbacks come back through listener fields that re-emit them on the base
 * class's listeners, with this wrapper as the source. A call sequence of setAttachDir,
 * setDataSource, prepare or prepareAsync, then start is expected, and release or stop ends the
 * instance by nulling the player. Two main-looper handlers run beside playback: a buffering
 * watchdog that raises an error when loading stalls, and a periodic progress log. When the source
 * path ends in ".edu5", the package is also parsed, and its paragraph list is kept for
 * getWareParas.
 */
package com.zaltenex.ijkwrapper;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import base.IVideoPlayer;

import com.yy.android.educommon.log.Logger;
import com.yy.yycwpack.IYYCourseware;
import com.yy.yycwpack.WarePara;
import com.yy.yycwpack.WareVideo;
import com.yy.yycwpack.YYCourewareCreator;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class IJKMediaPlayer extends IVideoPlayer {
    private static final String TAG = "IJKMediaPlayer";

    /**
     * Created in the constructor and set to null by safeRelease. Only some members check it
     * afterwards, so calls that dereference it directly must not follow a release.
     */
    private IjkMediaPlayer player;

    /**
     * Starts at -1 so the first buffering update is always logged, including 0. Until one arrives,
     * the progress log prints "-1%".
     */
    private int bufferPercent = -1;

    /**
     * Both handlers are created during field initialisation, before any constructor body runs.
     * This means prepare and the callbacks can use them at once.
     */
    private BufferTimeoutHandler bufferTimeoutHandler = new BufferTimeoutHandler();
    private ProgressHandler progressHandler = new ProgressHandler();

    // Reports an error if buffering has not finished within the timeout.
    private class BufferTimeoutHandler extends Handler {
        /**
         * 90000 ms is a 90 second allowance for preparation or one buffering stall before an error
         * is reported.
         */
        private static final int OVERTIME_MILLIS = 90000;
        private int timeoutMs = OVERTIME_MILLIS;

        /**
         * This code is also passed out unchanged as the error's what value, so listeners can tell
         * a watchdog timeout apart from native errors.
         */
        private static final int MSG_BUFFERING_TIMEOUT = 8012;

        /**
         * Bound to the main looper, so the timeout is handled on the UI thread whichever thread
         * started it.
         */
        public BufferTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Cancelling first keeps at most one timeout pending, so each call restarts the full 90
         * second window rather than adding a second deadline.
         */
        public void startBufferTimeout() {
            cancelBufferTimeout();
            sendEmptyMessageDelayed(MSG_BUFFERING_TIMEOUT, timeoutMs);
        }

        public void cancelBufferTimeout() {
            removeMessages(MSG_BUFFERING_TIMEOUT);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BUFFERING_TIMEOUT: {
                    Logger.error(TAG, "buffer timeout");
                    // The error goes out with what = 8012 and extra = timeoutMs (90000 as set
                    // here). Nothing else is torn down, so the listener decides whether to stop
                    // playback.
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(IJKMediaPlayer.this,
                                MSG_BUFFERING_TIMEOUT, timeoutMs);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    private class ProgressHandler extends Handler {
        /**
         * With a 5000 ms interval, a prepare at t = 0 logs at 0, 5, 10 s and onward until
         * stopProgressLog runs.
         */
        private static final int LOG_PROGRESS_INTERVAL = 5000;

        private static final int LOG_PROGRESS = 1246;

        public ProgressHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Logs one line immediately, then schedules the repeating message. The leading stop keeps
         * repeated prepares from running two interleaved chains.
         */
        public void startProgressLog() {
            stopProgressLog();
            logProgress();
            sendEmptyMessageDelayed(LOG_PROGRESS, LOG_PROGRESS_INTERVAL);
        }

        public void stopProgressLog() {
            removeMessages(LOG_PROGRESS);
        }

        /**
         * Reads the player directly, so it relies on safeRelease stopping the chain before the
         * player is nulled.
         */
        private void logProgress() {
            Logger.debug(TAG, "PSI: pos: " + player.getCurrentPosition() + "ms, buf: " + bufferPercent + "%, tcp: " + player.getTcpSpeed() + "B/s");
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case LOG_PROGRESS: {
                    logProgress();
                    // Each delivered message schedules the next one, which keeps the log running
                    // on its own until the message is removed.
                    sendEmptyMessageDelayed(LOG_PROGRESS, LOG_PROGRESS_INTERVAL);
                    break;
                }

                default:
                    break;
            }
        }
    }

    private final YYCourewareCreator coursewareCreator = new YYCourewareCreator();
    /**
     * Read only while a ".edu5" source is parsed, so it must be set before setDataSource to have
     * any effect.
     */
    private String attachDir;

    /**
     * The listener fields are declared further down, but field initialisers run before this body,
     * so every one registered here is non-null.
     */
    public IJKMediaPlayer(Context context, boolean enablelog) {
        player = new IjkMediaPlayer(context);
        if (enablelog) {
            // native_setLogLevel is static, so it changes the native log level for the whole
            // process, not just this instance.
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        }
        player.setOnPreparedListener(preparedListener);
        player.setOnVideoSizeChangedListener(videoSizeListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setOnBufferingUpdateListener(bufferingUpdateListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnTimedTextListener(timedTextListener);
    }

    /**
     * Logging defaults to on when no flag is given.
     */
    public IJKMediaPlayer(Context context) {
        this(context, true);
    }

    public void setAttachDir(String attachDir) {
        this.attachDir = attachDir;
    }

    @Override
    public void setDataSource(Context context, Uri path)
            throws IOException, IllegalArgumentException, IllegalStateException {
        player.setDataSource(context, path);
        // Routes audio to the music stream and keeps the screen on during playback, both set right
        // after the data source.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setScreenOnWhilePlaying(true);

        // Only the URI's path component is tested. For a ".edu5" package, parsing replaces
        // wareParas before listeners hear onOpenVideo.
        if (path.getPath().endsWith(".edu5")) {
            parseWareVideo(path.getPath(), attachDir);
        }

        if (mOnPlayStateChangeListener != null) {
            mOnPlayStateChangeListener.onOpenVideo();
        }

    }

    @Override
    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, IllegalStateException {

    }

    /**
     * Uses the native asynchronous prepare, so this returns before preparation finishes. Readiness
     * is reported later through preparedListener, and the watchdog covers the wait.
     */
    @Override
    public void prepare() throws IOException, IllegalStateException {
        player.prepareAsync();
        bufferTimeoutHandler.startBufferTimeout();
        progressHandler.startProgressLog();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // Same steps as prepare: start the buffering watchdog and the progress log alongside the
        // asynchronous prepare.
        player.prepareAsync();
        bufferTimeoutHandler.startBufferTimeout();
        progressHandler.startProgressLog();
    }

    @Override
    public void start() throws IllegalStateException {
        if (player == null) return;
        // onStartEvent is sent after the native start call returns, even if the player is not yet
        // prepared.
        player.start();

        if (mOnPlayStateChangeListener != null) {
            mOnPlayStateChangeListener.onStartEvent();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        // stop and release end in safeRelease. Afterwards player is null, and start, pause,
        // isPlaying, getCurrentPosition, setSurface, getNetSpeed and getWareParas are the members
        // that check for that.
        release();
    }

    @Override
    public void pause() throws IllegalStateException {
        // Acts only while playing, so pausing an already paused or released player raises no
        // events. When it does act, onPauseEvent fires before onMediaPause.
        if (player != null && player.isPlaying()) {
            player.pause();

            if (mOnPlayStateChangeListener != null) {
                mOnPlayStateChangeListener.onPauseEvent();
            }

            if (mOnPlayStateChangeListener != null) {
                mOnPlayStateChangeListener.onMediaPause();
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setRate(float rate) {
        // Passed to IjkMediaPlayer.setSpeed, where 1.0 is normal speed.
        player.setSpeed(rate);
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public boolean isPlaying() {
        // Reports false once the player has been released, instead of throwing.
        return player != null && player.isPlaying();
    }

    @Override
    public float getVideoAspectRatio() {
        return 0;
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        player.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 after release, so position polling can continue safely during teardown.
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void release() {
        safeRelease();
    }

    @Override
    public void safeRelease() {
        if (player != null) {
            // The player is reset before release, and the field is nulled so later guarded calls
            // see the player as gone.
            player.reset();
            player.release();
            player = null;
        }

        // Cancelled even when the player was already null, so a queued timeout or progress message
        // cannot run after teardown and report on a player that no longer exists.
        bufferTimeoutHandler.cancelBufferTimeout();
        progressHandler.stopProgressLog();
    }

    @Override
    public void reset() {
        if (player != null) {
            player.reset();
        }
        bufferTimeoutHandler.cancelBufferTimeout();
        progressHandler.stopProgressLog();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public long getNetSpeed() {
        // This is the native TCP speed in bytes per second, the same figure the progress log
        // prints, or 0 after release.
        return player == null ? 0 : player.getTcpSpeed();
    }

    /**
     * Holds the paragraph list from the latest ".edu5" parse, sorted by ts, or null when that
     * parse found none.
     */
    private List<WarePara> wareParas;

    /**
     * Checks the player's current data source, so stale paragraphs are not returned after
     * switching to another kind of source. It returns null after release or when no source is set.
     */
    public List<WarePara> getWareParas() {
        if (player == null) return null;
        String path = player.getDataSource();
        if (!TextUtils.isEmpty(path) && path.endsWith(".edu5")) {
            return wareParas;
        } else {
            return null;
        }
    }

    private WareVideo parseWareVideo(String path, String attach_dir) {
        // Cleared first so a package without paragraphs does not leave the previous package's list
        // in place.
        wareParas = null;
        IYYCourseware ware = coursewareCreator.createYYCourware(path);
        android.util.Log.w(TAG, "Warning: All media will be treated as enrypted media");
        // parsePak runs inside this log statement, and its result is logged but not checked. The
        // getters after it read whatever that parse produced.
        android.util.Log.w(TAG, "Parse course ware package file.header ret ->: " + ware.parsePak());
        android.util.Log.w(TAG, "Parse course ware package file. courseid:\t " + ware.getLessonId());
        android.util.Log.w(TAG, "Parse course ware package file. name:\t " + ware.getName());
        android.util.Log.w(TAG, "Parse course ware package file. layout:\t " + ware.getWareLayout());
        android.util.Log.w(TAG, "Parse course ware package file. thumbfile:\t " + ware.getThumbFile());
        // Attachments are built only when a directory was given through setAttachDir. With no
        // directory, this step is skipped.
        if (!TextUtils.isEmpty(attach_dir)) {
            ware.buildAllAttach(attach_dir);
        }
        WareVideo video = ware.getWareVideo();
        if (video != null) {
            android.util.Log.w(TAG, "Parse course ware package file. video read parameter:\t " + video.pakfile + " pos:" + video.pos + " len:" + video.len);
        }
        List<WarePara> paras;
        paras = ware.getWareParas();
        if (paras != null) {
            // Sorts in place by ts in ascending order. For example, ts values 30, 10, 20 become
            // 10, 20, 30. Collections.sort is stable, so paragraphs with equal ts keep their
            // package order.
            Collections.sort(paras, new Comparator() {
                public int compare(Object object1, Object object2) {// 实现接口中的方法
                    WarePara p1 = (WarePara) object1; // 强制转换
                    WarePara p2 = (WarePara) object2;
                    if (p1.ts == p2.ts) {
                        return 0;
                    } else if (p1.ts < p2.ts) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            wareParas = paras;
            android.util.Log.w(TAG, "Parse course ware package file. paras couont:\t " + paras.size());
            for (int i = 0; i < paras.size(); i++) {
                android.util.Log.w(TAG, "Parse course ware package file. paragraph read parameter:\t " + paras.get(i).ts);
                android.util.Log.w(TAG, "Parse course ware package file. --------------------->\t " + paras.get(i).name);
                android.util.Log.w(TAG, "Parse course ware package file. --------------------->\t " + paras.get(i).ncontbytes);
                // Only the first ncontbytes bytes of content are decoded, using the platform
                // default charset. Paragraphs with zero bytes skip this line.
                if (paras.get(i).ncontbytes > 0) {
                    android.util.Log.w(TAG, "Parse course ware package file. -->\t " + new String(paras.get(i).content, 0, paras.get(i).ncontbytes));
                }
                android.util.Log.w(TAG, "Parse course ware package file. --------------------->\t " + paras.get(i).lecpath);
            }
        }
        return video;
    }

    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mediaPlayer, int width, int height, int sar_num, int sar_den) {
            // The sample aspect ratio (sar_num/sar_den) is dropped, and only the pixel width and
            // height are forwarded.
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(IJKMediaPlayer.this, width, height);
            }
        }
    };

    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mediaPlayer) {
            // This is the point where the asynchronous prepare started in prepare or prepareAsync
            // finishes.
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(IJKMediaPlayer.this);
            }
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(IJKMediaPlayer.this);
            }
        }
    };

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Logger.debug(TAG, "onInfo " + what + ", " + extra);
            // The outer listener receives every info code first, including ones the switch below
            // only logs or ignores.
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(IJKMediaPlayer.this, what, extra);
            }

            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    Logger.debug(TAG, "MEDIA_INFO_BUFFERING_START:");
                    // A stall restarts the 90 second watchdog. If MEDIA_INFO_BUFFERING_END does
                    // not arrive in time, the timeout error fires.
                    mOnBufferingUpdateListener.onBufferStart();
                    bufferTimeoutHandler.startBufferTimeout();
                    break;
                }

                case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    Logger.debug(TAG, "MEDIA_INFO_BUFFERING_END:");
                    mOnBufferingUpdateListener.onBufferEnd();
                    // Clearing the watchdog here means normal rebuffering never reports an error,
                    // however often it happens.
                    bufferTimeoutHandler.cancelBufferTimeout();
                    break;
                }

                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING: {
                    Logger.debug(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                }

                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE: {
                    Logger.debug(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                }

                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE: {
                    Logger.debug(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                    break;
                }

                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE: {
                    Logger.debug(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
                }

                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT: {
                    Logger.debug(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    break;
                }

                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED: {
                    Logger.debug(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                    break;
                }

                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START: {
                    Logger.debug(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                    break;
                }

                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING: {
                    Logger.debug(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                }

                // The first rendered frame counts as the end of initial loading. onFirstPlay is
                // sent and the watchdog set by prepare is cancelled, even if no buffering events
                // came before it.
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    Logger.debug(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                    if (mOnPlayStateChangeListener != null) {
                        mOnPlayStateChangeListener.onFirstPlay();
                    }
                    bufferTimeoutHandler.cancelBufferTimeout();
                    break;
                }

                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH: {
                    Logger.debug(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                    break;
                }

                default:
                    break;
            }

            // Returns true for every code, including unknown ones.
            return true;
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            Logger.debug(TAG, "onError: " + what + ", " + extra);

            if (mOnErrorListener != null) {
                // Native errors are forwarded as they are. The watchdog is not cancelled here, so
                // a later timeout error may still follow.
                mOnErrorListener.onError(IJKMediaPlayer.this, what, extra);
            }
            // true tells the native player that the error was handled.
            return true;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            // Logs only when the percentage changes, which keeps repeated identical updates out of
            // the log. The stored value is what the progress log reports.
            if (bufferPercent != percent) {
                bufferPercent = percent;
                Logger.debug(TAG, "onBufferingUpdate " + percent);
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            Logger.debug(TAG, "onSeekComplete");
            // Called once the native seek has completed, so listeners see the seek finish after
            // seekTo has already returned.
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(IJKMediaPlayer.this);
            }
        }
    };

    private IMediaPlayer.OnTimedTextListener timedTextListener = new IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {
            // Timed text is only logged and is not passed on to any listener.
            Logger.debug(TAG, "onTimedText " + ijkTimedText.getText());
        }
    };

}
