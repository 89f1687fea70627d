/*
 * Measures how much of a lesson video has actually been played by sampling the attached video
 * view's playback position, while an ElapsedTimer separately tracks wall-clock time between resume
 * and pause. Each update adds the forward distance from the last sampled position to a per-session
 * counter and to a running total seeded from the TimeKeeperBean. getTimeKeeperBean writes these
 * values back into the bean. setVideoView must be called first; until then updates only log a
 * warning.
 */
package io.vov.vitamio.caidao;

import android.content.Context;

import base.IVideoView;

import com.velrono.data.db.entity.DBUploadVideoLog;
import com.lorlanex.android.platform.utils.ElapsedTimer;
import com.yy.android.educommon.log.Logger;

import io.vov.vitamio.utils.Log;

public class TimeKeeper {
    public final static int MODE_NATIVE_VIDEO = 1;
    public final static int MODE_NET_VIDEO = 2;
    private Context mContext;

    private boolean isCompleted;
    private TimeKeeperBean mTimeKeeperBean;
    /**
     * Play time counted since this keeper was created or last given a new bean; callers can
     * subtract from it through resetTempDuration.
     */
    private long mTempDuration;
    /**
     * Playback position at the last sample; the next update counts progress from here.
     */
    private long mKeeperStartTime;
    /**
     * Running total play time, starting from the bean's stored total rather than from zero.
     */
    private long mTotalDuration;
    private IVideoView mVideoView;

    private ElapsedTimer mTimer;
    private DBUploadVideoLog mDBUploadVideoLog;

    public TimeKeeper(Context context, TimeKeeperBean timeKeeperBean) {
        this.mContext = context;
        this.mTimeKeeperBean = timeKeeperBean;
        if (mTimeKeeperBean != null) {
            mKeeperStartTime = mTimeKeeperBean.getCurrentPosition();
            mTempDuration = 0;
            mTotalDuration = mTimeKeeperBean.getTotalPlayTime();
        }
        mDBUploadVideoLog = new DBUploadVideoLog();
        mTimer = new ElapsedTimer();
    }

    private void updateDuration() {
        updateDurationInner();
    }

    /**
     * Example: last sample 10000, view now at 25000, so 15000 is added to both counters and 25000
     * becomes the new start. A backward seek gives a negative difference, which is counted as 0,
     * but the start still moves back so later progress is measured from the new spot.
     */
    private void updateDurationInner() {
        if (mVideoView == null) {
            Logger.warn(this, "the object of mVideoView inTimeKeeper is null!");
            return;
        }

        Log.e("mVideoView.getCurrentPosition() = " + mVideoView.getCurrentPosition() + "  mKeeperStartTime = " + mKeeperStartTime,"updateDurationInner()");
        long duration = mVideoView.getCurrentPosition() - mKeeperStartTime;
        duration = duration < 0 ? 0 : duration;
        mTempDuration += duration;
        mTotalDuration += duration;
        if (mTimeKeeperBean != null) {
            // Stores the running total as the bean's current time; getTimeKeeperBean later
            // overwrites it with the session value.
            mTimeKeeperBean.setCurrentTime(mTotalDuration);
        }
        // A position of 0 leaves the start point unchanged, so the next sample is still measured
        // from the last nonzero position.
        if (mVideoView.getCurrentPosition() == 0)
            return;
        mKeeperStartTime = mVideoView.getCurrentPosition();
    }

    /**
     * Subtracts from the session counter only; no lower bound is applied, so a larger amount
     * leaves it negative.
     */
    public void resetTempDuration(long duration) {
        mTempDuration -= duration;
    }

    /**
     * Ignored when no video view is attached, and this also applies to the call made from reset.
     */
    public void resetStartTime(long time) {
        if (mVideoView == null) {
            Logger.warn(this, "the object of mVideoView inTimeKeeper is null!");
            return;
        }
        mKeeperStartTime =  time;
    }

    /**
     * Wall-clock time from the timer, not the position-based play time.
     */
    public long getDuration() {
        return mTimer.getElapsed();
    }

    public long getVideoPlayTime(){
        // Samples the view first so the returned session time includes progress up to now.
        updateDuration();
        return mTempDuration;
    }

    public void completed() {
        mTimer.stop();
        isCompleted = true;
    }

    public void onDestroy() {
        mTimer.stop();
        mVideoView = null;
    }

    /**
     * The type is stored in the bean's completed field; without a bean it is dropped and getType
     * reports 0.
     */
    public void setType(int type) {
        if (mTimeKeeperBean != null) {
            mTimeKeeperBean.setCompleted(type);
        }
    }

    public int getType() {
        if (mTimeKeeperBean != null) {
            return mTimeKeeperBean.getCompleted();
        }
        return 0;
    }

    /**
     * Samples first, then overwrites the bean's current time with the session counter, its
     * position with the view's live position when a view is attached, and its total with the
     * running total.
     */
    public TimeKeeperBean getTimeKeeperBean() {
        if (mTimeKeeperBean == null)
            return null;
        updateDuration();
        mTimeKeeperBean.setCurrentTime(mTempDuration);
        if (mVideoView != null) {
            mTimeKeeperBean.setCurrentPosition(mVideoView.getCurrentPosition());
        }
        mTimeKeeperBean.setTotalPlayTime(mTotalDuration);
        return mTimeKeeperBean;
    }

    /**
     * A null bean, or one with the same lesson id as the current bean, is ignored so the counters
     * keep running; a different lesson reseeds the start position and total from the new bean and
     * clears the session counter.
     */
    public void setTimeKeeperBean(TimeKeeperBean timeKeeperBean) {
        if (timeKeeperBean == null
                || (mTimeKeeperBean != null
                && timeKeeperBean.getLessonId() == mTimeKeeperBean.getLessonId()))
            return;
        mTimeKeeperBean = timeKeeperBean;
        mKeeperStartTime = mTimeKeeperBean.getCurrentPosition();
        mTempDuration = 0;
        mTotalDuration = mTimeKeeperBean.getTotalPlayTime();
    }

    public void setDBUploadVideoLog() {
        mDBUploadVideoLog = new DBUploadVideoLog();
    }

    /**
     * Creates the log object lazily so callers never receive null.
     */
    public DBUploadVideoLog getDBUploadVideoLog() {
        if (mDBUploadVideoLog == null) {
            mDBUploadVideoLog = new DBUploadVideoLog();
        }
        return mDBUploadVideoLog;
    }

    public void setVideoView(IVideoView videoView) {
        mVideoView = videoView;
    }

    public void resume() {
        mTimer.resume();
    }

    /**
     * The timer is paused before sampling; the sample then folds the last stretch of playback into
     * both counters.
     */
    public void pause() {
        mTimer.pause();
        updateDuration();
    }

    /**
     * Clears both counters and the timer and starts a fresh log; the bean itself is left as it is.
     */
    public void reset() {
        mDBUploadVideoLog = new DBUploadVideoLog();
        mTimer.reset();
        resetStartTime(0);
        mTempDuration = 0;
        mTotalDuration = 0;
    }
}
